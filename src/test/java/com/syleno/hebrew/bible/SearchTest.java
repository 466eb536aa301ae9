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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en", shadows = SearchService.class)
public class SearchTest {

    /** Taps the search item in the action bar, types the query and submits it. */
    static SearchActivity search(Activity from, String query) {
        Menu options = shadowOf(from).getOptionsMenu();
        options.performIdentifierAction(R.id.search_menu_item, 0);
        ((SearchView) options.findItem(R.id.search_menu_item).getActionView()).setQuery(query, true);
        return App.follow(from);
    }

    @Test
    public void searchListsTheMatchingVersesOfTheChosenBook() {
        ChapterActivity main = App.launch();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        App.tap(menu, "Prophets");
        App.tap(menu, "I Samuel");

        // from the main screen, a word that is nowhere: an empty page, and back to the main screen
        SearchActivity nothing = search(main, "אברהם");
        assertEquals("I Samuel", nothing.getSupportActionBar().getTitle().toString());
        assertEquals("", nothing.mDisplayText.getText().toString());
        nothing.onBackPressed();
        assertEquals(ChapterActivity.class.getName(), shadowOf(nothing).getNextStartedActivity().getComponent().getClassName());

        // from a chapter: the verses of every chapter, each under its heading; the maqaf is dropped
        App.tap(menu, "2");
        DisplayActivity display = App.follow(main);
        SearchActivity found = search(display, "פס־וק ב");
        assertEquals("פרק א\nב) שמואל א פרק א פסוק ב\n"
                + "פרק ב\nב) שמואל א פרק ב פסוק ב\n"
                + "פרק ג\nב) שמואל א פרק ג פסוק ב\n", found.mDisplayText.getText().toString());
        shadowOf(found).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(found).getNextStartedActivity();
        assertEquals(DisplayActivity.class.getName(), up.getComponent().getClassName());
    }
}
