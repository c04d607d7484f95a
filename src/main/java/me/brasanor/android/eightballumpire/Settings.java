package me.brasanor.android.eightballumpire;

/**
 * Key names for different settings of the app
 */
public class Settings {

    /**
     * Keep the device screen on
     */
    public static final String PREF_PREVENT_LOCK = "prevent_lock";
    /**
     * Default used by callers that read this key; shared preferences return it only when the key
     * has never been stored.
     */
    public static final boolean PREF_PREVENT_LOCK_DEFAULT = true;

    /**
     * Lock the device screen orientation
     */
    public static final String PREF_ROTATION_LOCK = "rotation_lock";
    public static final boolean PREF_ROTATION_LOCK_DEFAULT = false;

    /**
     * Go into fullscreen mode
     */
    public static final String PREF_FULL_SCREEN = "full_screen";
    public static final boolean PREF_FULL_SCREEN_DEFAULT = true;

    /**
     * Warn the user with a visual cue when the time runs low
     */
    public static final String PREF_DO_WARNING = "do_warning";
    public static final boolean PREF_DO_WARNING_DEFAULT = true;

    /**
     * Warn the user with with an audio cue when the time runs low
     */
    public static final String PREF_WARNING_SOUND = "warning_sound";
    public static final boolean PREF_WARNING_SOUND_DEFAULT = false;

    /**
     * Warn the user with with an audio cue when the time runs out
     */
    public static final String PREF_TIME_FOUL_SOUND = "time_foul_sound";
    public static final boolean PREF_TIME_FOUL_SOUND_DEFAULT = false;

    /**
     * Suppress haptic feedback and audio cues when the shot timer is touched
     */
    public static final String PREF_SUPPRESS_WHILE_PRESSED = "suppress_while_pressed";
    /**
     * When true, the warning and time foul vibrations are skipped while a finger is on the timer,
     * so the touch itself is not mistaken for a cue.
     */
    public static final boolean PREF_SUPPRESS_WHILE_PRESSED_DEFAULT = true;

    /**
     * Give haptic feedback when the timer is touched
     */
    public static final String PREF_HAPTIC_FEEDBACK = "haptic_feedback";

    /**
     * Allocated shot time
     */
    public static final String PREF_SHOT_TIME = "shot_time";

    /**
     * Time at which to warn the user
     */
    public static final String PREF_WARN_TIME = "warning_time";

    /**
     * Opens a settings sub-activity
     */
    public static final String PREF_ABOUT = "about";

    /**
     * Generates an email to the developer for feedback
     */
    public static final String PREF_FEEDBACK = "feedback";

    /**
     * Opens the library attributions dialog
     */
    public static final String PREF_ATTRIBUTIONS = "attributions";

    /**
     * Prompt the user to specify a break outcome
     */
    public static final String PREF_PROMPT_BREAK_OUTCOME = "prompt_break_outcome";
    /**
     * Break outcome and time foul prompts are off unless the user enables them.
     */
    public static final boolean PREF_PROMPT_BREAK_OUTCOME_DEFAULT = false;

    /**
     * Prompt the user to indicate a time foul
     */
    public static final String PREF_PROMPT_TIME_FOUL = "prompt_time_foul";
    public static final boolean PREF_PROMPT_TIME_FOUL_DEFAULT = false;
}
