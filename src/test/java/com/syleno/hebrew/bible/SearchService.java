/*
 * Replaces SearchManager.getSearchableInfo for tests that list this class in their Config shadows.
 * It builds the searchable configuration from the manifest's meta-data, so a submitted SearchView
 * query can start the search activity.
 */
package com.syleno.hebrew.bible;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Does the system's part of search that Robolectric leaves out (its SearchManager knows no
 * searchable activity): an activity's searchable configuration is its own android.app.searchable
 * meta-data or, failing that, that of the activity that its or the application's
 * android.app.default_searchable names.
 */
@Implements(SearchManager.class)
public class SearchService {

    @Implementation
    protected SearchableInfo getSearchableInfo(ComponentName component) throws PackageManager.NameNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packages = context.getPackageManager();
        ActivityInfo activity = packages.getActivityInfo(component, PackageManager.GET_META_DATA);
        if (activity.metaData == null || !activity.metaData.containsKey("android.app.searchable")) {
            // The activity's own default_searchable wins over the application's.
            Bundle meta = activity.metaData != null && activity.metaData.containsKey("android.app.default_searchable")
                    ? activity.metaData : activity.applicationInfo.metaData;
            String name = meta.getString("android.app.default_searchable");
            // A name with a leading dot is relative to the package: ".SearchActivity" in package p
            // becomes "p.SearchActivity".
            activity = packages.getActivityInfo(new ComponentName(component.getPackageName(),
                    name.startsWith(".") ? component.getPackageName() + name : name), PackageManager.GET_META_DATA);
        }
        // Only one hop is followed: the activity reached gives its meta-data as it stands.
        return SearchableInfo.getActivityMetaData(context, activity, 0);
    }
}
