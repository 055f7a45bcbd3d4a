/*
 * The settings screen: touch-to-talk, font size and speech rate, stored in the default shared
 * preferences under the keys that Base.getPreferences reads.
 */
package com.melnovex.mb.periodictable;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
