package me.brasanor.android.eightballumpire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ftinc.attributr.LicenseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity activity;
    private SettingsFragment fragment;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs the committed fragment transaction so the fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Clicks the preference's row in the settings list, as a tap does.
     */
    private void clickPreference(String key) {
        Preference preference = fragment.findPreference(key);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            // Matches by identity; a key with no row clicks nothing and does not fail here.
            if (list.getAdapter().getItem(position) == preference) {
                list.performItemClick(null, position, position);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsEverySetting() {
        for (String key : new String[] {"full_screen", "prevent_lock", "rotation_lock", "do_warning",
                "warning_sound", "time_foul_sound", "suppress_while_pressed", "haptic_feedback",
                "prompt_break_outcome", "prompt_time_foul", "shot_time", "warning_time", "about",
                "feedback", "attributions"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
    }

    @Test
    public void rotationLockSetsTheOrientation() {
        // The first click turns the lock on, since fresh settings start with it off.
        clickPreference("rotation_lock");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, activity.getRequestedOrientation());
        clickPreference("rotation_lock");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void aboutShowsItsDialog() {
        clickPreference("about");
        assertEquals(activity.getString(R.string.about),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void feedbackMailsOrSaysThereIsNoMailApp() {
        clickPreference("feedback");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(activity.getString(R.string.feedback_address), mail.getData().getSchemeSpecificPart());
        assertEquals(activity.getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // From here, startActivity throws when no activity resolves the intent, so the second
        // click takes the path for no mail app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickPreference("feedback");
        assertEquals(activity.getString(R.string.error_no_mail_client), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void attributionsListTheLibraries() {
        clickPreference("attributions");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Built from the started intent so that the extras the fragment passed drive the licence
        // screen.
        LicenseActivity licenses = Robolectric.buildActivity(LicenseActivity.class, intent).setup().get();

        assertEquals(activity.getString(R.string.pref_attributions), licenses.getTitle().toString());
        ListView list = (ListView) ((ViewGroup) licenses.findViewById(android.R.id.content)).getChildAt(0);
        // The config lists five libraries; each row reads "name\nauthor, licence".
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Butter Knife\nJake Wharton, Apache License 2.0", list.getAdapter().getItem(2));
    }
}
