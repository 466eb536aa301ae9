/*
 * Walks the English main screen's navigation drawer from the four sections down to a chapter. It
 * checks what the tap stores in the preferences and what the display screen then shows. It also
 * checks that back with the drawer open only closes and resets the drawer, and that the
 * information option opens the info page.
 */
package com.syleno.hebrew.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Menu;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class NavigationTest {

    @Test
    public void drawerLeadsToAChapterAndItsText() {
        ChapterActivity main = App.launch();
        Menu menu = App.openDrawer(main, Gravity.START);
        assertEquals(Arrays.asList("Law", "Prophets", "Writings", "New Covenant"), App.visibleTitles(menu));

        // back with the drawer open closes it and shows the sections again
        App.tap(menu, "Writings");
        // After a section is tapped, the same menu lists that section's books in place of the
        // sections.
        assertEquals(13, App.visibleTitles(menu).size());
        main.onBackPressed();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        App.settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(4, App.visibleTitles(menu).size());

        App.openDrawer(main, Gravity.START);
        App.tap(menu, "Prophets");
        assertEquals(21, App.visibleTitles(menu).size());
        // Index 2 comes after Joshua and Judges in the test data's book order.
        assertEquals("I Samuel", App.visibleTitles(menu).get(2));
        App.tap(menu, "I Samuel");
        assertEquals(Arrays.asList("1", "2", "3"), App.visibleTitles(menu));
        App.tap(menu, "2");

        SharedPreferences prefs = main.getSharedPreferences(ChapterActivity.APP_PREFERENCES, Context.MODE_PRIVATE);
        // The stored positions are zero-based: section 1 is Prophets, book 2 is I Samuel within
        // it, and chapter 1 is the chapter tapped as "2".
        assertEquals(1, prefs.getInt(ChapterActivity.APP_PREFERENCES_SECTION, -1));
        assertEquals(2, prefs.getInt(ChapterActivity.APP_PREFERENCES_BOOK, -1));
        assertEquals(1, prefs.getInt(ChapterActivity.APP_PREFERENCES_CHAPTER, -1));

        DisplayActivity display = App.follow(main);
        assertEquals("I Samuel 2", display.getSupportActionBar().getTitle().toString());
        String text = display.mDisplayText.getText().toString();
        // The text runs from the chosen chapter to the end of the book, which has three chapters
        // in the test data.
        assertTrue(text, text.startsWith("פרק ב\nא) שמואל א פרק ב פסוק א\n"));
        assertTrue(text, text.endsWith("פרק ג\nא) שמואל א פרק ג פסוק א\nב) שמואל א פרק ג פסוק ב\n"));
        // The Hebrew text is right-aligned, in its own typeface, black on white.
        assertEquals(Gravity.RIGHT, display.mDisplayText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertNotEquals(Typeface.DEFAULT, display.mDisplayText.getTypeface());
        assertEquals(Color.BLACK, display.mDisplayText.getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) display.mDisplayText.getBackground()).getColor());

        // back goes to the main screen, now without the copyright page
        display.onBackPressed();
        // The main screen here is a new instance, started by the display screen's back, not main
        // brought forward.
        ChapterActivity again = App.follow(display);
        assertEquals("file:///android_asset/blank.html",
                App.page(again, R.id.copyright_webview));
    }

    @Test
    public void informationItemShowsTheInfoPage() {
        ChapterActivity main = App.launch();
        shadowOf(main).clickMenuItem(R.id.information_menu_item);
        ShowInfoActivity info = App.follow(main);
        assertEquals("file:///android_asset/info.html",
                App.page(info, R.id.info_display));
    }
}
