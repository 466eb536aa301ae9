/*
 * Invalidates an activity's options menu so that it gets rebuilt.
 */
package com.syleno.hebrew.bible;

import android.app.Activity;

public class VersionHelper {
    static void refreshActionBarMenu(Activity activity) {
        activity.invalidateOptionsMenu();
    }
}
