/*
 * Hosts the settings fragment as the whole content view.
 */
package com.dradanex.pdf.sample;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows SettingsFragment and nothing else.
 */
public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped on recreation, because the fragment manager restores the fragment itself and a
		// second one would stack on it.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingsFragment())
					.commit();
		}
	}
}
