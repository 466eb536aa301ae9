/*
 * Stands in for the system around the app under Robolectric. It launches the entry activity from
 * the launcher intent, then builds whatever activity each screen asks for from the intent
 * Robolectric recorded. Every activity built is kept with its controller so a later call can drive
 * its lifecycle, as comeBack does when a screen above the main one closes. The drawer and menu
 * helpers tap through the navigation drawer and idle the main looper after each step, so posted
 * work has run before a test checks anything.
 */
package com.syleno.hebrew.bible;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Does the system's part for the tests: starts the manifest's launcher activity in a new process
 * and each activity that the app then starts, as the intents say.
 */
final class App {
    /**
     * Filled by start and read by comeBack to move an activity through its lifecycle.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> controllers =
            new HashMap<Activity, ActivityController<? extends Activity>>();

    private App() {
    }

    static ChapterActivity launch() {
        // Statics start afresh in a new process
        ChapterActivity.DISPLAY_COPYRIGHT = 0;
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent names the manifest's main activity, and the cast holds only while
        // that is ChapterActivity.
        return (ChapterActivity) start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
    }

    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> start(Intent intent) {
        try {
            // The intent's component names the class to build; a name not on the classpath fails
            // the test with an AssertionError.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start and resume and makes the activity visible; idle then runs
            // what those steps posted.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            controllers.put(controller.get(), controller);
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that from started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) {
        // Takes the next started intent off Robolectric's record for from, so each intent is
        // followed once; a second follow with no new start fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return (T) start(next).get();
    }

    /** The screen above main was closed: main is shown again, and follows what it then starts. */
    static <T extends Activity> T comeBack(Activity main) {
        // main must have come from start or launch, since only those fill controllers.
        controllers.get(main).pause().stop().restart();
        idle();
        return follow(main);
    }

    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Lets the drawer's animation run to its end, which Robolectric does not draw. */
    static void settle(DrawerLayout drawer) {
        idle();
        drawer.computeScroll();
        idle();
    }

    /** Taps home, which opens the drawer on that side, and gives the drawer's menu. */
    static Menu openDrawer(ChapterActivity main, int side) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The side checked afterwards depends on the layout: tests pass START in English and
        // Chinese, and END in Hebrew.
        shadowOf(main).clickMenuItem(android.R.id.home);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(side));
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    /** The page that the web view shows. */
    static String page(Activity activity, int webView) {
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    static List<String> visibleTitles(Menu menu) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.add(menu.getItem(i).getTitle().toString());
            }
        }
        return titles;
    }

    /** Taps the visible drawer item with that title. */
    static void tap(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Only the first visible item with exactly that title is tapped; hidden items are
            // passed over.
            if (item.isVisible() && title.equals(item.getTitle().toString())) {
                menu.performIdentifierAction(item.getItemId(), 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + title + " in " + visibleTitles(menu));
    }
}
