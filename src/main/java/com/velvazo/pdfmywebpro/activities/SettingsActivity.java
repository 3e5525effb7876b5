/*
 * Shows the app's preferences from the preferences XML resource.
 */
package com.velvazo.pdfmywebpro.activities;

import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.velvazo.pdfmywebpro.R;

public class SettingsActivity extends PreferenceActivity {
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        addPreferencesFromResource(R.xml.preferences);
        // Only when the API level string is exactly "3", the orientation list gets landscape then
        // portrait values and a portrait default.
        if (Build.VERSION.SDK.equals("3")) {
            ListPreference list = (ListPreference) findPreference(getString(R.string.bundlekey_orientation));
            list.setEntryValues(new CharSequence[]{getString(R.string.pref_value_landscape), getString(R.string.pref_value_portrait)});
            list.setDefaultValue(getString(R.string.pref_portrait));
        }
    }
}
