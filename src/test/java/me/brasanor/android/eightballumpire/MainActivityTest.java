package me.brasanor.android.eightballumpire;

import static me.brasanor.android.eightballumpire.TestSupport.receive;
import static me.brasanor.android.eightballumpire.TestSupport.tick;
import static me.brasanor.android.eightballumpire.TestSupport.timerLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SharedPreferences prefs;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Looper of the activity's current timer thread; fetch it again after pause/resume or
     * recreate, since those end the old thread.
     */
    private Looper timer;
    private ShadowVibrator vibrator;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
    }

    private void launch() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        timer = timerLooper(activity);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String timerText() {
        return ((TextView) activity.findViewById(R.id.timer)).getText().toString();
    }

    private int timerColour() {
        return ((TextView) activity.findViewById(R.id.timer)).getCurrentTextColor();
    }

    private int colour(int id) {
        return activity.getResources().getColor(id);
    }

    private int timeButtonIcon() {
        return shadowOf(((ImageButton) activity.findViewById(R.id.action_time)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A value of 0 or more is an item index in the latest dialog's list; negative values are the
     * DialogInterface.BUTTON_* constants, which are all negative.
     */
    private void clickDialog(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (which >= 0) {
            shadowOf(dialog).clickOnItem(which);
        } else {
            dialog.getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startButtonStartsGame() throws Exception {
        launch();
        assertEquals(View.GONE, activity.findViewById(R.id.timer).getVisibility());

        click(R.id.action_start_end_game);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.timer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rack).getVisibility());
        // A fresh game starts the shot at 30 seconds.
        assertEquals("30", timerText());
        assertEquals(activity.getString(R.string.hint_reset), ((TextView) activity.findViewById(R.id.hint)).getText().toString());
        assertEquals(R.drawable.ic_pause_36dp, timeButtonIcon());
        // 65 seconds of game time reads 1:05 on the start/end button.
        tick(timer, 65_000);
        assertEquals("1:05", ((Button) activity.findViewById(R.id.action_start_end_game)).getText().toString());
    }

    @Test
    public void breakOutcomesRestartTheBreakOrStartTheShot() throws Exception {
        // Turns the break prompt on, so starting a game opens the break dialog instead of the
        // timer.
        prefs.edit().putBoolean("prompt_break_outcome", true).commit();
        launch();
        click(R.id.action_start_end_game);
        AlertDialog breakDialog = ShadowAlertDialog.getLatestAlertDialog();

        // Item 1 asks for confirmation with its own prompt text; confirming it shows a new break
        // dialog, and the timer stays hidden.
        clickDialog(1);
        assertEquals(activity.getResources().getStringArray(R.array.break_outcome_prompts)[1],
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(breakDialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.title_break), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.timer).getVisibility());

        // Item 3 starts the shot, so the timer appears at 30.
        clickDialog(3);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timer).getVisibility());
        assertEquals("30", timerText());
    }

    @Test
    public void countdownWarnsOnceThenCallsTheTimeFoul() throws Exception {
        launch();
        click(R.id.action_start_end_game);

        // After 19 s, 11 are left: the timer is still green and nothing buzzes.
        tick(timer, 19_000);
        assertEquals("11", timerText());
        assertEquals(colour(R.color.accent_green), timerColour());
        assertFalse(vibrator.isVibrating());

        // At 20.1 s, 10 are left: the timer turns red and buzzes once for 500 ms.
        tick(timer, 1_100);
        assertEquals("10", timerText());
        assertEquals(colour(R.color.accent_red), timerColour());
        assertArrayEquals(new long[] {0, 500}, vibrator.getPattern());

        // Clears the buzz so the next check only sees a new one; the warning must not repeat a
        // second later.
        activity.getSystemService(Vibrator.class).cancel();
        tick(timer, 1_000);
        assertFalse(vibrator.isVibrating());

        // At 0 the foul gives a 5000 ms buzz.
        tick(timer, 10_000);
        assertEquals("0", timerText());
        assertArrayEquals(new long[] {0, 5000}, vibrator.getPattern());
    }

    @Test
    public void noWarningWhenTurnedOffAndNoBuzzWhilePressed() throws Exception {
        prefs.edit().putBoolean("do_warning", false).commit();
        launch();
        click(R.id.action_start_end_game);
        // 21 s passes the point where the warning would come at 9 left; with do_warning off, the
        // timer stays green and silent.
        tick(timer, 21_000);
        assertEquals(colour(R.color.accent_green), timerColour());
        assertFalse(vibrator.isVibrating());

        View timerView = activity.findViewById(R.id.timer);
        // A down with no up keeps the timer pressed, so the foul at 0 stays silent.
        timerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tick(timer, 10_000);
        assertEquals("0", timerText());
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void timeFoulPromptResetsTheShotAfterAPause() throws Exception {
        prefs.edit().putBoolean("prompt_time_foul", true).commit();
        launch();
        click(R.id.action_start_end_game);
        // 31 s runs past 0, so the foul is called and, with prompt_time_foul on, its dialog opens.
        tick(timer, 31_000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.title_time_foul), shadowOf(dialog).getTitle().toString());

        // The pause ends the timer thread that called the foul.
        controller.pause().resume();
        timer = timerLooper(activity);
        // OK closes the dialog and starts the next shot at 30 on the new timer thread.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("30", timerText());
    }

    @Test
    public void tappingTheTimerStartsTheShotAgain() throws Exception {
        launch();
        // Tapping the timer with no game running still shows it.
        click(R.id.timer);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timer).getVisibility());

        tick(timer, 21_000);
        assertEquals(colour(R.color.accent_red), timerColour());
        click(R.id.timer);
        assertEquals("30", timerText());
        assertEquals(colour(R.color.accent_green), timerColour());
        // The tap gives a 150 ms buzz, and the shot goes back to green.
        assertArrayEquals(new long[] {0, 150}, vibrator.getPattern());
    }

    @Test
    public void timeOutStopsTheCountdown() throws Exception {
        launch();
        click(R.id.action_start_end_game);
        // 2 s gone leaves 28; during the time out 10 s go by with no change, and one second after
        // it ends the timer reads 27.
        tick(timer, 2_000);

        click(R.id.action_time);
        assertEquals(R.drawable.ic_play_arrow_36dp, timeButtonIcon());
        tick(timer, 10_000);
        assertEquals("28", timerText());

        click(R.id.action_time);
        assertEquals(R.drawable.ic_pause_36dp, timeButtonIcon());
        tick(timer, 1_000);
        assertEquals("27", timerText());
    }

    @Test
    public void stopButtonEndsGame() throws Exception {
        launch();
        click(R.id.action_start_end_game);
        // A second click on the same button ends the game.
        click(R.id.action_start_end_game);

        assertEquals(View.GONE, activity.findViewById(R.id.timer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rack).getVisibility());
        assertEquals(activity.getString(R.string.hint_start), ((TextView) activity.findViewById(R.id.hint)).getText().toString());
        assertFalse(activity.findViewById(R.id.action_time).isEnabled());
    }

    /**
     * The library package is instrumented so that its System.currentTimeMillis follows the
     * advanced test clock; the minute gaps depend on it.
     */
    @Test
    @Config(instrumentedPackages = "fr.nicolaspomepuy.discreetapprate")
    public void ratePromptAfterFiveGamesAMinuteApart() throws Exception {
        launch();
        // The third game ends less than a minute after the second, so it does not count.
        for (int game = 1; game <= 7; game++) {
            click(R.id.action_start_end_game);
            tick(timer, game == 3 ? 30_000 : 61_000);
            click(R.id.action_start_end_game);
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            // The counted games are 1, 2, 4, 5 and 6, so the fifth count comes at game 6. Game 7
            // is not asked again. The latest dialog is null until one has been shown.
            assertEquals("game " + game, game == 6, prompt != null && prompt.isShowing());
            if (prompt != null) {
                prompt.dismiss();
            }
        }
    }

    @Test
    public void shotTimeComesFromSettingsWithTheDefaultAsFallback() throws Exception {
        // The shot time is kept as a string; the empty string below must fall back to 30.
        prefs.edit().putString("shot_time", "45").commit();
        launch();
        click(R.id.action_start_end_game);
        assertEquals("45", timerText());
        click(R.id.action_start_end_game);

        prefs.edit().putString("shot_time", "").putBoolean("rotation_lock", true).commit();
        // Pause and resume make the activity read the settings again, including the rotation lock.
        controller.pause().resume();
        timer = timerLooper(activity);
        click(R.id.action_start_end_game);
        assertEquals("30", timerText());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, activity.getRequestedOrientation());
    }

    @Test
    public void settingsButtonOpensSettings() throws Exception {
        launch();
        click(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recreationKeepsTheRunningGame() throws Exception {
        launch();
        click(R.id.action_start_end_game);
        // 21 s in, 9 are left and the warning has already been given when the time out starts.
        tick(timer, 21_000);
        click(R.id.action_time);

        controller.recreate();
        activity = controller.get();
        timer = timerLooper(activity);
        // Clears the earlier warning buzz, so the check below only catches a repeat after
        // recreation.
        activity.getSystemService(Vibrator.class).cancel();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.timer).getVisibility());
        assertEquals(R.drawable.ic_play_arrow_36dp, timeButtonIcon());
        click(R.id.action_time);
        tick(timer, 1_000);
        // The time out survived recreation; one second after it ends, 9 becomes 8, with no second
        // warning.
        assertEquals("8", timerText());
        assertFalse(vibrator.isVibrating());
        // 21 s before recreation plus 1 s after gives 0:22 of game time.
        assertEquals("0:22", ((Button) activity.findViewById(R.id.action_start_end_game)).getText().toString());
    }

    @Test
    public void remoteMessagesReachTheirHandlers() throws Exception {
        launch();
        MainActivity$$Delivery<MainActivity> delivery = new MainActivity$$Delivery<>();

        receive(delivery, activity, "/start");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timer).getVisibility());
        tick(timer, 3_000);
        // Not in a time out: a time-in leaves the countdown as it is.
        receive(delivery, activity, "/time_in");
        tick(timer, 1_000);
        // 3 s plus 1 s gone leaves 26.
        assertEquals("26", timerText());
        receive(delivery, activity, "/time_out");
        assertEquals(R.drawable.ic_play_arrow_36dp, timeButtonIcon());
        receive(delivery, activity, "/time_in");
        assertEquals(R.drawable.ic_pause_36dp, timeButtonIcon());
        // 22 s more would reach 4 left; the reset brings the shot back to 30.
        tick(timer, 22_000);
        receive(delivery, activity, "/reset");
        assertEquals("30", timerText());
        receive(delivery, activity, "/stop");
        assertEquals(View.GONE, activity.findViewById(R.id.timer).getVisibility());
    }
}
