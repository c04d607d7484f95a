package me.brasanor.android.eightballumpire;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the settings; SettingsFragment adds the preferences and applies the rotation lock.
 */
public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On recreation the framework restores the fragment itself, so adding another here would
		// stack a second copy.
		if(savedInstanceState==null) {
			getFragmentManager().beginTransaction()
			.replace(android.R.id.content, new SettingsFragment())
			.commit();
		}
	}
}
