/*
 * Shows the preference screen built from the settings XML resource and gives static readers for
 * two boolean options in the default shared preferences. The service reads them while handling
 * location fixes, so a change takes effect at a later reading without restarting the service.
 */
package com.ralrorix.notsound;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Settings extends PreferenceActivity {
	private static final String OPT_DEPORTE = "var1";
	private static final String OPT_ESPERA = "var2";
	/**
	 * These defaults apply until the user stores a value: a 3 m/s speed threshold, and waiting two
	 * minutes before the ringer is restored.
	 */
	private static final boolean OPT_DEPORTE_DEF = false;
	private static final boolean OPT_ESPERA_DEF = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

	}

	public static boolean getDeporte(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(OPT_DEPORTE, OPT_DEPORTE_DEF);
	}

	public static boolean getEspera(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(OPT_ESPERA, OPT_ESPERA_DEF);
	}

	protected void onPause() {
		super.onPause();
		setResult(RESULT_OK, new Intent(Settings.this, NotSound.class));

		// Close the activity
		finish();
	}
}
