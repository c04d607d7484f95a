/*
 * Settings screen that inflates its preferences from XML and listens to four of them. The
 * rotation-lock switch is applied to the host activity when the view is created, using the stored
 * value, and again on each change. Clicks on the about, feedback and attributions entries open a
 * dialog, an email app or a license screen.
 */
package me.brasanor.android.eightballumpire;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.ftinc.attributr.Attributr;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Preferences must be inflated before the findPreference lookups below, which would
        // otherwise return null.
        addPreferencesFromResource(R.xml.settings);

        findPreference("rotation_lock").setOnPreferenceChangeListener(this);

        findPreference("about").setOnPreferenceClickListener(this);
        findPreference("feedback").setOnPreferenceClickListener(this);
        findPreference("attributions").setOnPreferenceClickListener(this);

        // Reapplies the saved choice each time the view is built; with no saved value the default
        // false leaves rotation free.
        setRotationLock(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("rotation_lock", false));
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only Boolean values change the lock; returning true still lets the preference save the
        // new value.
        if(newValue instanceof Boolean) {
            setRotationLock((Boolean) newValue);
        }
        return true;
    }

    private void setRotationLock(boolean lock) {
        if(lock) {
            // NOSENSOR makes the system ignore the orientation sensor, so turning the device no
            // longer rotates the screen.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        } else {
            // UNSPECIFIED gives the orientation choice back to the system.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Keys are matched ignoring case.
        if(preference.getKey().equalsIgnoreCase("about")) {
            // Show about dialog
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.pref_about)
                    .setMessage(R.string.about)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else if(preference.getKey().equalsIgnoreCase("feedback")) {
            // Send feedback by email
            try{
                // SENDTO with a mailto URI limits the chooser to apps that handle email.
                Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.feedback_address), null));
                feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.feedback_subject));
                getActivity().startActivity(feedbackIntent);
            } catch (ActivityNotFoundException e){
                // Shown when no installed app can handle the intent, so the click does not crash
                // the screen.
                Toast.makeText(getActivity(), R.string.error_no_mail_client, Toast.LENGTH_SHORT).show();
            }
        } else if(preference.getKey().equalsIgnoreCase("attributions")){
            // Show attribution activity
            Attributr.openLicenseActivity(getActivity(), getString(R.string.pref_attributions), R.raw.license_config, R.drawable.ic_launcher, R.style.AttributionsTheme);
        }

        // Returning false reports the click as not handled, even after one of the branches above
        // ran.
        return false;
    }
}
