/*
 * Drives the text display and the search results with synthetic two-finger pinches under
 * Robolectric, then checks the text size after each gesture. Each gesture passes through pinch,
 * which builds events with touch. The test checks the grow and shrink steps per move, checks that
 * the size is saved to shared preferences and reused by a later chapter, and checks that the size
 * stays within bounds.
 */
package com.syleno.hebrew.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en", shadows = SearchService.class)
public class ZoomTest {

    /**
     * Builds a two-pointer event whose fingers share y=100 and sit spread pixels apart on x, so
     * the finger distance equals spread; pointer 0 keeps the default id 0.
     */
    static void touch(View view, int action, float spread) {
        PointerProperties[] pointers = {new PointerProperties(), new PointerProperties()};
        pointers[1].id = 1;
        PointerCoords[] coords = {new PointerCoords(), new PointerCoords()};
        coords[0].x = 100;
        coords[1].x = 100 + spread;
        coords[0].y = coords[1].y = 100;
        // After the two pointer arrays come meta state, button state, x and y precision of 1,
        // device id, edge flags, source and flags, all zero.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers go down that far apart and move to the other spread, as often as moves says. */
    static void pinch(View view, float from, float to, int moves) {
        touch(view, MotionEvent.ACTION_DOWN, from);
        // The pointer index is shifted into the action, so this event reports the second finger,
        // index 1, going down.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from);
        for (int i = 0; i < moves; i++) {
            touch(view, MotionEvent.ACTION_MOVE, to);
        }
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to);
        touch(view, MotionEvent.ACTION_UP, to);
    }

    /**
     * Taps the section, book and chapter entries in the navigation menu in that order, then
     * returns the display activity that follows.
     */
    static DisplayActivity open(ChapterActivity main, String section, String book, String chapter) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        App.tap(menu, section);
        App.tap(menu, book);
        App.tap(menu, chapter);
        return App.follow(main);
    }

    @Test
    public void pinchResizesTheTextWithinLimitsAndKeepsTheSize() {
        // The keep setting is stored before launch so that the zoomed size is written back.
        WheelsTest.setPreference(ChapterActivity.APP_PREFERENCES_FONTKEEP, true);
        ChapterActivity main = App.launch();
        DisplayActivity display = open(main, "Law", "Genesis", "1");
        View scroll = display.findViewById(R.id.scrollview_display);
        float size = display.mDisplayText.getTextSize();

        pinch(scroll, 100, 150, 1);
        // One move from 100 to 150 grows the size by a factor of 1.1, not by the spread ratio of
        // 1.5.
        assertEquals(size * 1.1f, display.mDisplayText.getTextSize(), 0.01f);
        pinch(scroll, 150, 100, 1);
        // A shrink move multiplies by 0.95, so a start size s gives 1.1s, then 1.045s.
        size = size * 1.1f * 0.95f;
        assertEquals(size, display.mDisplayText.getTextSize(), 0.01f);
        float kept = main.getSharedPreferences(ChapterActivity.APP_PREFERENCES, Context.MODE_PRIVATE)
                .getFloat(ChapterActivity.APP_PREFERENCES_FONTSIZE, 0);
        assertEquals(size, kept, 0.01f);

        // the next chapter opens at the kept size
        display.onBackPressed();
        ChapterActivity again = App.follow(display);
        DisplayActivity next = open(again, "Writings", "Ruth", "2");
        assertEquals(size, next.mDisplayText.getTextSize(), 0.01f);

        // the size stays within 20 to 400 px
        scroll = next.findViewById(R.id.scrollview_display);
        pinch(scroll, 100, 150, 60);
        // Sixty steps of 1.1 would overshoot 400 many times over, so the size must stop below 400
        // but within one step of it.
        assertTrue(next.mDisplayText.getTextSize() < 400 && next.mDisplayText.getTextSize() > 400 / 1.1f);
        pinch(scroll, 150, 100, 120);
        assertTrue(next.mDisplayText.getTextSize() > 20 && next.mDisplayText.getTextSize() < 20 / 0.95f);

        // the search results resize too
        SearchActivity found = SearchTest.search(next, "רות");
        // The result list gets the same 1.1 step from a single move.
        size = found.mDisplayText.getTextSize();
        pinch(found.findViewById(R.id.scrollview_display), 100, 150, 1);
        assertEquals(size * 1.1f, found.mDisplayText.getTextSize(), 0.01f);
    }
}
