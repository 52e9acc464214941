/*
 * Shows the preferences defined in R.xml.preferences by putting a PreferenceFragment in place of
 * the window's content view.
 */
package com.sylarex.thingview.activities;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.sylarex.thingview.R;

/**
 * Auto-refresh and its interval, the last-value overlay and axis zooming.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After a recreate the fragment manager restores the fragment, and
        // replacing it again would build a fresh one for nothing.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
