/*
 * A settings screen, built entirely from a preference resource.
 */
package com.syleno.hebrew.bible;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits R.xml.preferences in the preferences file that the other screens read,
 * ChapterActivity.APP_PREFERENCES. ChapterActivity re-reads them when it is shown again.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before addPreferencesFromResource so that every row reads and writes the
        // app's named preferences file instead of the activity's default one.
        getPreferenceManager().setSharedPreferencesName(ChapterActivity.APP_PREFERENCES);
        addPreferencesFromResource(R.xml.preferences);
    }
}
