/*
 * Checks search within the chosen book from three places: the main screen, a chapter's display
 * screen and a search result screen. It needs SearchService so that submitting the SearchView
 * query starts SearchActivity, which App.follow then builds.
 */
package com.syleno.hebrew.bible;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.SearchView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en", shadows = SearchService.class)
public class SearchTest {

    /** Taps the search item in the action bar, types the query and submits it. */
    static SearchActivity search(Activity from, String query) {
        Menu options = shadowOf(from).getOptionsMenu();
        // The item's action runs first; setQuery with submit set then sends the query as if the
        // search key were pressed.
        options.performIdentifierAction(R.id.search_menu_item, 0);
        ((SearchView) options.findItem(R.id.search_menu_item).getActionView()).setQuery(query, true);
        return App.follow(from);
    }

    @Test
    public void searchListsTheMatchingVersesOfTheChosenBook() {
        ChapterActivity main = App.launch();
        // The drawer is not opened; tapping its menu directly still chooses the book.
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        App.tap(menu, "Prophets");
        App.tap(menu, "I Samuel");

        // from the main screen: each matching verse under its chapter's heading, each heading once,
        // the maqaf dropped from the query; back goes to the main screen
        SearchActivity all = search(main, "שמו־אל");
        assertEquals("I Samuel", all.getSupportActionBar().getTitle().toString());
        Scanner book = new Scanner(main.getResources().openRawResource(R.raw.i_samuel), "UTF-8");
        // The \A delimiter reads the whole raw resource as one token, so the query without the
        // maqaf must match every verse of the test book.
        assertEquals(book.useDelimiter("\\A").next(), all.mDisplayText.getText().toString());
        all.onBackPressed();
        assertEquals(ChapterActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());

        // from a chapter: the verses of several chapters; a word that is nowhere gives an empty
        // page; up goes back to the chapter
        App.tap(menu, "2");
        DisplayActivity display = App.follow(main);
        SearchActivity found = search(display, "פסוק ב");
        assertEquals("פרק א\nב) שמואל א פרק א פסוק ב\n"
                + "פרק ב\nב) שמואל א פרק ב פסוק ב\n"
                + "פרק ג\nב) שמואל א פרק ג פסוק ב\n", found.mDisplayText.getText().toString());
        // A search can start from a result screen too, since its options menu also has the search
        // item.
        SearchActivity nothing = search(found, "אברהם");
        assertEquals("", nothing.mDisplayText.getText().toString());
        shadowOf(nothing).clickMenuItem(android.R.id.home);
        // The intermediate result screen, found, is skipped.
        Intent up = shadowOf(nothing).getNextStartedActivity();
        assertEquals(DisplayActivity.class.getName(), up.getComponent().getClassName());
    }
}
