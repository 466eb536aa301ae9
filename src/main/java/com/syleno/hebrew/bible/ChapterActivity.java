package com.syleno.hebrew.bible;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.drawerlayout.widget.DrawerLayout;

import com.syleno.hebrew.widget.OnWheelChangedListener;
import com.syleno.hebrew.widget.OnWheelScrollListener;
import com.syleno.hebrew.widget.WheelView;
import com.syleno.hebrew.widget.adapters.ArrayWheelAdapter;
import com.syleno.hebrew.widget.adapters.NumericWheelAdapter;
import com.google.android.material.navigation.NavigationView;

import java.util.Locale;

/**
 * One activity serves both selection modes. Which one is active depends on APP_PREFERENCES_MENU
 * and skipMenu, so drawer fields such as mDrawerLayout and menu are only set in drawer mode.
 * Methods that touch them, like resetMenu, are only reached there.
 */
public class ChapterActivity extends AppCompatActivity {

    /**
     * Zero-based indexes filled by drawer taps. mSection is set by a section tap and must already
     * hold the right value when a book tap uses it to find its block of items and its
     * chapter_count row.
     */
    private int mSection = 0;
    private int mBook = 0;
    private int mChapter = 0;
    /**
     * Name of the private preferences file and its keys. SECTION, BOOK and CHAPTER hold zero-based
     * indexes written by both display methods. They are read back in onCreate only when CHAPKEEP
     * is true, and MENU chooses drawer (false) or wheels (true).
     */
    public static final String APP_PREFERENCES = "AppPrefs";
    public static final String APP_PREFERENCES_SECTION = "AppPrefSect";
    public static final String APP_PREFERENCES_BOOK = "AppPrefBook";
    public static final String APP_PREFERENCES_CHAPTER = "AppPrefPerk";
    public static final String APP_PREFERENCES_CHAPKEEP = "AppPrefChap";
    public static final String APP_PREFERENCES_MENU = "AppPrefMenu";
    public static final String APP_PREFERENCES_FONTSIZE = "AppPrefSize";
    public static final String APP_PREFERENCES_COLOR = "AppPrefColor";
    public static final String APP_PREFERENCES_FONTKEEP = "AppPrefFont";
    public static final String APP_PREFERENCES_LANGUAGE = "AppPrefLang";
    public int section_keep;
    public int book_keep;
    public int chapter_keep;
    public SharedPreferences mAppSettings;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private NavigationView mNavigationView;
    /**
     * 0 selects the Hebrew layouts, the end-side drawer and Hebrew chapter labels; 1 to 4 select
     * the other language branches in onCreate. It is static, so a value set by
     * updateDefaultLanguage stays for every later instance in the same process.
     */
    public static int INTERFACE_LANGUAGE = 0;
    public static int DISPLAY_COPYRIGHT = 0;
    /**
     * Each flag is true while its wheel is being dragged, so onChanged skips rebuilding dependent
     * wheels mid-drag. The matching onScrollingFinished then rebuilds them once from the final
     * item.
     */
    private boolean sectionScrolling = false;
    private boolean bookScrolling = false;
    private boolean chapterScrolling = false;
    /**
     * backPressed records that the user is leaving the jumped-to saved position. skipMenu means
     * onCreate opened straight at that position with the wheel layout instead of the first-level
     * menu.
     */
    private boolean backPressed = false;
    private boolean skipMenu = false;
    private Menu menu;
    public String[] sections;
    /**
     * Static name tables indexed as books[section][book]. chapters holds chapter labels and is
     * loaded and read only in Hebrew mode.
     */
    public static String[][] books;
    public static String[] chapters;
    public String[][] texts;
    public static final String DEBUG_TAG = "Bible App Log";
    Context appContext;
    /**
     * Text size given to every wheel adapter built below.
     */
    public static int DEFAULT_TEXT_SIZE = 18;
    /**
     * chapter_count[section][book] is a book's number of chapters. It sizes both the chapter wheel
     * and the number of chapter items made visible in the drawer.
     */
    public int [][] chapter_count;
    ActionBar mActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((Globals) this.getApplicationContext()).setBoolSearch(false);

        appContext = Globals.getContext();

        // Copies defaults from R.xml.preferences only for keys not yet set (readAgain is false),
        // so the getBoolean calls below see stored values rather than their fallbacks.
        PreferenceManager.setDefaultValues(this, APP_PREFERENCES, Context.MODE_PRIVATE, R.xml.preferences, false);

        mAppSettings = appContext.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        Intent myIntent = getIntent(); // gets the previously created intent
        // Only onBackPressed and the home handler add this extra, when leaving the jumped-to saved
        // position. It tells this launch to show the menu instead of jumping there again.
        if (myIntent.getBooleanExtra("Skip", false)) {
            backPressed = true;
            skipMenu = false;
        }

        if ((myIntent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP))
                == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)) {
            DISPLAY_COPYRIGHT = 1;
            if (mAppSettings.contains(APP_PREFERENCES_CHAPKEEP)) {
                boolean keep = mAppSettings.getBoolean(APP_PREFERENCES_CHAPKEEP, true);
                if (keep) {
                    if (backPressed) {
                        skipMenu = false;
                    } else {
                        skipMenu = true;
                    }
                }
            }
        }

        // Zero is the start position whenever CHAPKEEP is off or absent.
        section_keep = 0;
        book_keep = 0;
        chapter_keep = 0;

        // With CHAPKEEP true, the last saved indexes are restored and the menu is skipped so the
        // wheels open there. A Skip launch instead clears backPressed and keeps the menu. Example:
        // Skip extra sets backPressed true above, this branch turns it back to false and leaves
        // skipMenu false.
        if (mAppSettings.contains(APP_PREFERENCES_CHAPKEEP)) {
            boolean keep = mAppSettings.getBoolean(APP_PREFERENCES_CHAPKEEP,true );
            if (keep) {
                section_keep = mAppSettings.getInt(APP_PREFERENCES_SECTION, 0);
                book_keep = mAppSettings.getInt(APP_PREFERENCES_BOOK, 0);
                chapter_keep = mAppSettings.getInt(APP_PREFERENCES_CHAPTER, 0);
                if (backPressed) {
                    backPressed = false;
                    skipMenu = false;
                } else {
                    skipMenu = true;
                }
            }
        }

        // Must run before the branches below, which all read INTERFACE_LANGUAGE.
        updateDefaultLanguage();

        // In every branch the alt_ layout with the drawer is used when MENU is false and skipMenu
        // is false; otherwise the wheel layout is used. The identical test before the drawer setup
        // decides which views get wired, so the two must stay in step.
        if (INTERFACE_LANGUAGE == 0) {
            if (!mAppSettings.getBoolean(APP_PREFERENCES_MENU, false) && !skipMenu) {
                setContentView(R.layout.alt_chapter_layout_hebrew);
            } else {
                setContentView(R.layout.chapter_layout_hebrew);
            }
            mActionBar = getSupportActionBar();
            mActionBar.setDisplayHomeAsUpEnabled(true);
            // Any exception from setting the title is logged and setup carries on.
            try {
                mActionBar.setTitle(R.string.app_name_hebrew);
            } catch (Exception e) {
                Log.e(DEBUG_TAG, "InputStreamReader failure", e);
            }
            WebView webDescription = findViewById(R.id.copyright_webview);
            if (DISPLAY_COPYRIGHT == 0) {
                webDescription.loadUrl("file:///android_asset/copy_hebrew.html");
            } else {
                webDescription.loadUrl("file:///android_asset/blank.html");
            }

            sections = getResources().getStringArray(R.array.sections_hebrew);
            // The Hebrew branch fills five rows, the fifth from names_brit_hadasha, and also loads
            // the chapter labels. The other branches fill four rows.
            books = new String[5][5];
            books[0] = getResources().getStringArray(R.array.books_torah);
            books[1] = getResources().getStringArray(R.array.books_neviim);
            books[2] = getResources().getStringArray(R.array.books_ktuvim);
            books[3] = getResources().getStringArray(R.array.books_brit_hadasha);
            books[4] = getResources().getStringArray(R.array.names_brit_hadasha);
            chapters = getResources().getStringArray(R.array.chapters_hebrew);

        } else if (INTERFACE_LANGUAGE == 1) {
            if (!mAppSettings.getBoolean(APP_PREFERENCES_MENU, false) && !skipMenu) {
                setContentView(R.layout.alt_chapter_layout);
            } else {
                setContentView(R.layout.chapter_layout);
            }
            mActionBar = getSupportActionBar();
            mActionBar.setDisplayHomeAsUpEnabled(true);
            try {
                mActionBar.setTitle(R.string.app_name);
            } catch (Exception e) {
                Log.e(DEBUG_TAG, "InputStreamReader failure", e);
            }
            WebView webDescription = findViewById(R.id.copyright_webview);
            if (DISPLAY_COPYRIGHT == 0) {
                webDescription.loadUrl("file:///android_asset/copy.html");
            } else {
                webDescription.loadUrl("file:///android_asset/blank.html");
            }

            sections = getResources().getStringArray(R.array.sections);
            // Rows 0 to 3 follow the same section order as sections and as chapter_count, so one
            // index pair addresses the name and the chapter total of the same book.
            books = new String[4][5];
            books[0] = getResources().getStringArray(R.array.books_law);
            books[1] = getResources().getStringArray(R.array.books_prophets);
            books[2] = getResources().getStringArray(R.array.books_writings);
            books[3] = getResources().getStringArray(R.array.books_new_covenant);

        } else if (INTERFACE_LANGUAGE == 2) {
            if (!mAppSettings.getBoolean(APP_PREFERENCES_MENU, false) && !skipMenu) {
                setContentView(R.layout.alt_chapter_layout);
            } else {
                setContentView(R.layout.chapter_layout_ko);
            }
            mActionBar = getSupportActionBar();
            mActionBar.setDisplayHomeAsUpEnabled(true);
            try {
                mActionBar.setTitle(R.string.app_name_ko);
            } catch (Exception e) {
                Log.e(DEBUG_TAG, "InputStreamReader failure", e);
            }
            WebView webDescription = findViewById(R.id.copyright_webview);
            if (DISPLAY_COPYRIGHT == 0) {
                webDescription.loadUrl("file:///android_asset/copy_korean.html");
            } else {
                webDescription.loadUrl("file:///android_asset/blank.html");
            }

            sections = getResources().getStringArray(R.array.sections_ko);
            books = new String[4][5];
            books[0] = getResources().getStringArray(R.array.books_law_ko);
            books[1] = getResources().getStringArray(R.array.books_prophets_ko);
            books[2] = getResources().getStringArray(R.array.books_writings_ko);
            books[3] = getResources().getStringArray(R.array.books_new_covenant_ko);

        } else if (INTERFACE_LANGUAGE == 3) {
            if (!mAppSettings.getBoolean(APP_PREFERENCES_MENU, false) && !skipMenu) {
                setContentView(R.layout.alt_chapter_layout);
            } else {
                setContentView(R.layout.chapter_layout_pt);
            }
            mActionBar = getSupportActionBar();
            mActionBar.setDisplayHomeAsUpEnabled(true);
            try {
                mActionBar.setTitle(R.string.app_name_pt);
            } catch (Exception e) {
                Log.e(DEBUG_TAG, "InputStreamReader failure", e);
            }
            WebView webDescription = findViewById(R.id.copyright_webview);
            if (DISPLAY_COPYRIGHT == 0) {
                webDescription.loadUrl("file:///android_asset/copy_portuguese.html");
            } else {
                webDescription.loadUrl("file:///android_asset/blank.html");
            }

            sections = getResources().getStringArray(R.array.sections_pt);
            books = new String[4][5];
            books[0] = getResources().getStringArray(R.array.books_law_pt);
            books[1] = getResources().getStringArray(R.array.books_prophets_pt);
            books[2] = getResources().getStringArray(R.array.books_writings_pt);
            books[3] = getResources().getStringArray(R.array.books_new_covenant_pt);

        } else if (INTERFACE_LANGUAGE == 4) {
            if (!mAppSettings.getBoolean(APP_PREFERENCES_MENU, false) && !skipMenu) {
                setContentView(R.layout.alt_chapter_layout);
            } else {
                setContentView(R.layout.chapter_layout_zh);
            }
            mActionBar = getSupportActionBar();
            mActionBar.setDisplayHomeAsUpEnabled(true);
            try {
                mActionBar.setTitle(R.string.app_name_zh);
            } catch (Exception e) {
                Log.e(DEBUG_TAG, "InputStreamReader failure", e);
            }
            WebView webDescription = findViewById(R.id.copyright_webview);
            if (DISPLAY_COPYRIGHT == 0) {
                webDescription.loadUrl("file:///android_asset/copy_mandarin.html");
            } else {
                webDescription.loadUrl("file:///android_asset/blank.html");
            }

            sections = getResources().getStringArray(R.array.sections_zh);
            books = new String[4][5];
            books[0] = getResources().getStringArray(R.array.books_law_zh);
            books[1] = getResources().getStringArray(R.array.books_prophets_zh);
            books[2] = getResources().getStringArray(R.array.books_writings_zh);
            books[3] = getResources().getStringArray(R.array.books_new_covenant_zh);
        }

        // Rows are always loaded from the same four arrays whatever INTERFACE_LANGUAGE is.
        texts = new String[4][5];
        texts[0] = getResources().getStringArray(R.array.books_law);
        texts[1] = getResources().getStringArray(R.array.books_prophets);
        texts[2] = getResources().getStringArray(R.array.books_writings);
        texts[3] = getResources().getStringArray(R.array.books_new_covenant);

        // Each row is replaced by the resource array, so a row's length comes from the resource,
        // not from the 28 given here.
        chapter_count = new int[4][28];
        chapter_count[0] = getResources().getIntArray(R.array.chapters_law);
        chapter_count[1] = getResources().getIntArray(R.array.chapters_prophets);
        chapter_count[2] = getResources().getIntArray(R.array.chapters_writings);
        chapter_count[3] = getResources().getIntArray(R.array.chapters_new_covenant);

        // Looked up before the mode split; only the wheel branch uses them, capturing them as
        // final in its listeners.
        final WheelView section = findViewById(R.id.section);
        final WheelView book = findViewById(R.id.book);
        final WheelView chapter = findViewById(R.id.chapter);

        // Assigned exactly once while the drawer menu is built, and final so the anonymous item
        // listener can read them.
        final int neviimStart;
        final int ktuvimStart;
        final int britHadashaStart;
        final int chaptersStart;

        if (!mAppSettings.getBoolean(APP_PREFERENCES_MENU, false) && !skipMenu) {
            mDrawerLayout = findViewById(R.id.drawer_layout);

            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            // The toggle follows drawer open and close events; syncState makes the home indicator
            // match the drawer's current state.
            mToggle = new ActionBarDrawerToggle(this, mDrawerLayout,R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            mDrawerLayout.addDrawerListener(mToggle);
            mToggle.syncState();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            // After a chapter or on a relaunch the drawer is opened straight away, on the end edge
            // for Hebrew and the start edge otherwise. The same edge is used everywhere the drawer
            // is opened or closed.
            if (DISPLAY_COPYRIGHT != 0) {
                if (INTERFACE_LANGUAGE == 0) {
                    mDrawerLayout.openDrawer(Gravity.END);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }

            mNavigationView = findViewById(R.id.nav_view);
            menu = mNavigationView.getMenu();
            // Section items get ids 1 to 4. Every item uses order 0, so items stay in insertion
            // order and the item with id n sits at index n - 1, which every getItem call in this
            // class relies on.
            menu.add(Menu.NONE, 1, 0, sections[0]);
            menu.add(Menu.NONE, 2, 0, sections[1]);
            menu.add(Menu.NONE, 3, 0, sections[2]);
            menu.add(Menu.NONE, 4, 0, sections[3]);

            // Books of every section, then chapter numbers, all hidden until chosen
            int ss = 0;
            // jj is the last id used: ++jj gives the new item's id and getItem(jj-1) is the item
            // just added.
            int jj = 4;
            while(ss < getResources().getStringArray(R.array.books_torah).length) {
                menu.add(Menu.NONE, ++jj, 0, books[0][ss]);
                menu.getItem(jj-1).setVisible(false);
                ss++;
            }
            // neviimStart, ktuvimStart, britHadashaStart and chaptersStart are the last id of each
            // block, which is also the menu index of the first item of the next block. With 5
            // entries in the first array, ids 5..9 hold those books, neviimStart = 9 and getItem(9)
            // is the first book of the next section.
            neviimStart = jj;
            ss = 0;
            while(ss < getResources().getStringArray(R.array.books_neviim).length) {
                menu.add(Menu.NONE, ++jj, 0, books[1][ss]);
                menu.getItem(jj-1).setVisible(false);
                ss++;
            }
            ktuvimStart = jj;
            ss = 0;
            while(ss < getResources().getStringArray(R.array.books_ktuvim).length) {
                menu.add(Menu.NONE, ++jj, 0, books[2][ss]);
                menu.getItem(jj-1).setVisible(false);
                ss++;
            }
            britHadashaStart = jj;
            ss = 0;
            while(ss < getResources().getStringArray(R.array.books_brit_hadasha).length) {
                menu.add(Menu.NONE, ++jj, 0, books[3][ss]);
                menu.getItem(jj-1).setVisible(false);
                ss++;
            }
            chaptersStart = jj;
            ss = 0;

            // One shared block of chapter items, sized by chapters_hebrew; it must be at least the
            // largest value in chapter_count, because a book shows that many items starting at
            // index chaptersStart.
            while(ss < getResources().getStringArray(R.array.chapters_hebrew).length) {
                // Hebrew shows labels from chapters; other languages show the 1-based number, e.g.
                // ss = 0 gives "1".
                if (INTERFACE_LANGUAGE == 0) {
                    menu.add(Menu.NONE, ++jj, 0, chapters[ss]);
                } else {
                    menu.add(Menu.NONE, ++jj, 0, Integer.toString(ss+1));
                }
                menu.getItem(jj-1).setVisible(false);
                ss++;
            }

            // Runs the drawer as three levels: a section tap shows its books, a book tap shows its
            // chapters, and a chapter tap opens the text.
            mNavigationView.setNavigationItemSelectedListener(
                    new NavigationView.OnNavigationItemSelectedListener() {
                        @Override
                        public boolean onNavigationItemSelected(MenuItem menuItem) {

                            // Keeps the drawer from being swiped shut partway through a selection;
                            // it is unlocked again once a chapter is chosen.
                            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);

                            // The tapped item is found by index id - 1, per the insertion-order
                            // rule above.
                            menu.getItem(menuItem.getItemId() - 1).setCheckable(true);

                            int ii;
                            int sectionStart;

                            // Section item: hide the four sections and show only that section's
                            // books. The offsets 4, neviimStart, ktuvimStart and britHadashaStart
                            // must match the order the blocks were added in onCreate.
                            switch (menuItem.getItemId()-1) {
                                // Example: tapping the first section (id 1) hides ids 1 to 4 and
                                // shows the items from index 4 onward, one per entry of
                                // books_torah.
                                case 0:
                                    menu.getItem(0).setVisible(false);
                                    menu.getItem(1).setVisible(false);
                                    menu.getItem(2).setVisible(false);
                                    menu.getItem(3).setVisible(false);
                                    ii = 0;
                                    while(ii < getResources().getStringArray(R.array.books_torah).length) {
                                        menu.getItem(4 + ii).setVisible(true);
                                        ii++;
                                    }
                                    mSection = 0;
                                    break;
                                case 1:
                                    menu.getItem(0).setVisible(false);
                                    menu.getItem(1).setVisible(false);
                                    menu.getItem(2).setVisible(false);
                                    menu.getItem(3).setVisible(false);
                                    ii = 0;
                                    while(ii < getResources().getStringArray(R.array.books_neviim).length) {
                                        menu.getItem(neviimStart + ii).setVisible(true);
                                        ii++;
                                    }
                                    mSection = 1;
                                    break;
                                case 2:
                                    menu.getItem(0).setVisible(false);
                                    menu.getItem(1).setVisible(false);
                                    menu.getItem(2).setVisible(false);
                                    menu.getItem(3).setVisible(false);
                                    ii = 0;
                                    while(ii < getResources().getStringArray(R.array.books_ktuvim).length) {
                                        menu.getItem(ktuvimStart + ii).setVisible(true);
                                        ii++;
                                    }
                                    mSection = 2;
                                    break;
                                case 3:
                                    menu.getItem(0).setVisible(false);
                                    menu.getItem(1).setVisible(false);
                                    menu.getItem(2).setVisible(false);
                                    menu.getItem(3).setVisible(false);
                                    ii = 0;
                                    while(ii < getResources().getStringArray(R.array.books_brit_hadasha).length) {
                                        menu.getItem(britHadashaStart + ii).setVisible(true);
                                        ii++;
                                    }
                                    mSection = 3;
                                    break;
                                default:
                                    // Ids up to chaptersStart are books, since ids 1..4 were
                                    // handled above; anything higher is a chapter item.
                                    if (menuItem.getItemId() <= chaptersStart) {
                                        // Hides the books of the current section and records
                                        // sectionStart, the id just before that section's first
                                        // book. The chapter count lookup and mBook below both
                                        // depend on it.
                                        switch(mSection) {
                                            case 0:
                                                sectionStart = 4;
                                                ii = 0;
                                                while(ii < getResources().getStringArray(R.array.books_torah).length) {
                                                    menu.getItem(4 + ii).setVisible(false);
                                                    ii++;
                                                }
                                                break;
                                            case 1:
                                                sectionStart = neviimStart;
                                                ii = 0;
                                                while(ii < getResources().getStringArray(R.array.books_neviim).length) {
                                                    menu.getItem(neviimStart + ii).setVisible(false);
                                                    ii++;
                                                }
                                                break;
                                            case 2:
                                                sectionStart = ktuvimStart;
                                                ii = 0;
                                                while(ii < getResources().getStringArray(R.array.books_ktuvim).length) {
                                                    menu.getItem(ktuvimStart + ii).setVisible(false);
                                                    ii++;
                                                }
                                                break;
                                            case 3:
                                                sectionStart = britHadashaStart;
                                                ii = 0;
                                                while(ii < getResources().getStringArray(R.array.books_brit_hadasha).length) {
                                                    menu.getItem(britHadashaStart + ii).setVisible(false);
                                                    ii++;
                                                }
                                                break;
                                            default:
                                                sectionStart = 0;
                                        }
                                        ii = 0;
                                        // menu.getItem(chaptersStart + ii) is chapter ii + 1 of
                                        // the chosen book, since index chaptersStart holds id
                                        // chaptersStart + 1.
                                        while(ii < chapter_count[mSection][menuItem.getItemId()-1-sectionStart]) {
                                            menu.getItem(chaptersStart + ii).setVisible(true);
                                            ii++;
                                        }
                                        // Zero-based book within the section: sectionStart is the
                                        // id just before the section's first book. For section 1
                                        // with neviimStart = 9, id 12 gives 12 - 1 - 9 = 2.
                                        mBook = menuItem.getItemId()-1-sectionStart;
                                        // The application object gets the chosen section and book,
                                        // and its display flag is cleared before search is
                                        // enabled.
                                        Globals globals = (Globals) getApplicationContext();
                                        globals.setChosenSection(mSection);
                                        globals.setChosenBook(mBook);
                                        globals.setBoolDisplay(false);
                                        // showSearch is marked for Honeycomb, so it is only called
                                        // on that API level or newer.
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                            showSearch(true);
                                        }

                                    } else {
                                        // Zero-based chapter. With chaptersStart = 70, id 71 gives
                                        // 0, matching the zero-based wheel index stored by
                                        // displayWheelChosenChapter.
                                        mChapter = menuItem.getItemId()-chaptersStart-1;

                                        // Lifts the lock set on every tap so the drawer can close.
                                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                                        if (INTERFACE_LANGUAGE == 0) {
                                            mDrawerLayout.closeDrawer(Gravity.END);
                                            DISPLAY_COPYRIGHT = 1;
                                        } else {
                                            mDrawerLayout.closeDrawer(Gravity.START);
                                            DISPLAY_COPYRIGHT = 1;
                                        }

                                        // The locals are passed explicitly; the method's
                                        // parameters share the fields' names.
                                        displayChosenChapter(mSection, mBook, mChapter);
                                    }
                                    break;
                            }
                            return true;
                        }
                    });
        } else {
            // Wheel mode: a skipped menu opens all three wheels at the saved indexes, otherwise at
            // item 0 of section 0, book 0. Section keeps 4 visible rows, and book and chapter keep
            // 5.
            if (skipMenu) {
                section.setVisibleItems(4);
                updateSections(section, sections, true , section_keep);
                book.setVisibleItems(5);
                updateBooks(book, books, section_keep, true, book_keep);
                chapter.setVisibleItems(5);
                updateChapters(chapter, section_keep, book_keep, true, chapter_keep);
            } else {
                section.setVisibleItems(4);
                updateSections(section, sections, false, 0);
                book.setVisibleItems(5);
                updateBooks(book, books,  0, false, 0);
                chapter.setVisibleItems(5);
                updateChapters(chapter, 0, 0, false, 0);
            }

            // A section change rebuilds the book wheel for the new section and the chapter wheel
            // for its first book, but not during a drag.
            section.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    if (!sectionScrolling) {
                        updateBooks(book, books, newValue, false, 0);
                        updateChapters(chapter,  newValue, 0, false, 0);
                    }
                }
            });
            // After a drag the rebuild uses the settled current item, resetting book and chapter
            // to their first entries.
            section.addScrollingListener(new OnWheelScrollListener() {
                public void onScrollingStarted(WheelView wheel) {
                    sectionScrolling = true;
                }
                public void onScrollingFinished(WheelView wheel) {
                    sectionScrolling = false;
                    updateBooks(book, books, section.getCurrentItem(), false, 0);
                    updateChapters(chapter, section.getCurrentItem(), 0, false, 0);
                }
            });

            // A book change rebuilds only the chapter wheel, using the section wheel's current
            // item as the row.
            book.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    if (!bookScrolling) {
                        updateChapters(chapter, section.getCurrentItem(), newValue, false, 0);
                    }
                }
            });
            book.addScrollingListener(new OnWheelScrollListener() {
                public void onScrollingStarted(WheelView wheel) {
                    bookScrolling = true;
                }
                public void onScrollingFinished(WheelView wheel) {
                    bookScrolling = false;
                    updateChapters(chapter, section.getCurrentItem(), book.getCurrentItem(), false, 0);
                }
            });

            // Chapter wheel listeners
            chapter.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    if (!chapterScrolling) {
                    }
                }
            });
            chapter.addScrollingListener(new OnWheelScrollListener() {
                public void onScrollingStarted(WheelView wheel) {
                    chapterScrolling = true;
                }
                public void onScrollingFinished(WheelView wheel) {
                    chapterScrolling = false;
                }
            });

            // Saves whatever the three wheels currently show and opens the text.
            final Button btnOk = findViewById(R.id.btn_ok);
            btnOk.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayWheelChosenChapter( section,  book,  chapter);
                }
            });
        }
    }

    /**
     * Persists the drawer choice, copies it into Globals and starts DisplayActivity. commit writes
     * synchronously, so the saved indexes are already stored when onCreate later reads them back
     * for CHAPKEEP.
     */
    private void displayChosenChapter(int mSection, int mBook, int mChapter) {
        SharedPreferences.Editor editSettings = mAppSettings.edit();
        editSettings.putInt(APP_PREFERENCES_SECTION, mSection);
        editSettings.putInt(APP_PREFERENCES_BOOK, mBook);
        editSettings.putInt(APP_PREFERENCES_CHAPTER, mChapter);
        editSettings.commit();
        Globals globals = (Globals) this.getApplicationContext();
        globals.setChosenSection(mSection);
        globals.setChosenBook(mBook);
        globals.setChosenChapter(mChapter);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            showSearch(true);
        }
        Intent intent = new Intent(this, DisplayActivity.class);
        startActivity(intent);
    }

    /**
     * Same flow as displayChosenChapter, but the indexes come from the wheels. The chapter value
     * is the zero-based wheel item even though the numeric wheel labels start at 1, e.g. label "1"
     * is item 0.
     */
    private void displayWheelChosenChapter(WheelView section, WheelView book, WheelView chapter) {
        SharedPreferences.Editor editSettings = mAppSettings.edit();
        editSettings.putInt(APP_PREFERENCES_SECTION, section.getCurrentItem());
        editSettings.putInt(APP_PREFERENCES_BOOK, book.getCurrentItem());
        editSettings.putInt(APP_PREFERENCES_CHAPTER, chapter.getCurrentItem());
        editSettings.commit();
        Globals globals = (Globals) this.getApplicationContext();
        globals.setChosenSection(section.getCurrentItem());
        globals.setChosenBook(book.getCurrentItem());
        globals.setChosenChapter(chapter.getCurrentItem());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            showSearch(true);
        }
        Intent intent = new Intent(this, DisplayActivity.class);
        startActivity(intent);
    }

    /**
     * Replaces the adapter on every call; the saved item is applied only when enableCurrentItem is
     * true. Cyclic wheels wrap from the last entry back to the first.
     */
    private void updateSections(WheelView section, String[] mSectionArray, boolean enableCurrentItem, int sectionThumb) {
        ArrayWheelAdapter<String> adapter =
                new ArrayWheelAdapter<String>(this, mSectionArray);
        adapter.setTextSize(DEFAULT_TEXT_SIZE);
        section.setViewAdapter(adapter);
        if (enableCurrentItem) {
            section.setCurrentItem(sectionThumb);
        }
        section.setCyclic(true);
    }

    /**
     * sectionNumber must be a valid row of mBookArray; the wheel lists that row's names.
     */
    private void updateBooks(WheelView book, String[][] mBookArray, int sectionNumber, boolean enableCurrentItem, int bookThumb) {
        ArrayWheelAdapter<String> adapter =
                new ArrayWheelAdapter<String>(this, mBookArray[sectionNumber]);
        adapter.setTextSize(DEFAULT_TEXT_SIZE);
        book.setViewAdapter(adapter);
        if (enableCurrentItem) {
            book.setCurrentItem(bookThumb);
        }
        book.setCyclic(true);
    }

    /**
     * Hebrew mode copies the first nm labels from chapters, so chapters must hold at least as many
     * entries as the largest count, or arraycopy throws IndexOutOfBoundsException. Example: a
     * count of 50 copies labels 0 to 49. Other languages use a numeric adapter from 1 to the
     * count.
     */
    private void updateChapters(WheelView chapter, int sectionNumber, int bookNumber, boolean enableCurrentItem, int chapterThumb) {
        if (INTERFACE_LANGUAGE == 0) {
            int nm = chapter_count[sectionNumber][bookNumber];
            String numbers[] = new String[nm];
            System.arraycopy(chapters, 0, numbers, 0, nm);
            ArrayWheelAdapter<String> adapter =
                    new ArrayWheelAdapter<String>(this, numbers);
            adapter.setTextSize(DEFAULT_TEXT_SIZE);
            chapter.setViewAdapter(adapter);
            if (enableCurrentItem) {
                chapter.setCurrentItem(chapterThumb);
            }
            chapter.setCyclic(true);
        } else {
            NumericWheelAdapter adapter = new NumericWheelAdapter(this, 1, chapter_count[sectionNumber][bookNumber]);
            adapter.setItemResource(R.layout.wheel_text_item);
            adapter.setItemTextResource(R.id.text);
            adapter.setTextSize(DEFAULT_TEXT_SIZE);
            chapter.setViewAdapter(adapter);
            if (enableCurrentItem) {
                chapter.setCurrentItem(chapterThumb);
            }
            chapter.setCyclic(true);
        }
    }

    /**
     * First maps the system locale string by substring, trying "he"/"iw" before "en", "ko", "pt"
     * and "zh"; with no match the static value is left as it was. A stored language preference
     * then overrides: the last of the later checks to match wins.
     */
    private void updateDefaultLanguage() {
        Locale current = getResources().getConfiguration().locale;
        String currentStr = current.toString();
        if (currentStr.contains("he") || currentStr.contains("iw")) {
            INTERFACE_LANGUAGE = 0;
        } else if (currentStr.contains("en")) {
            INTERFACE_LANGUAGE = 1;
        } else if (currentStr.contains("ko")) {
            INTERFACE_LANGUAGE = 2;
        } else if (currentStr.contains("pt")) {
            INTERFACE_LANGUAGE = 3;
        } else if (currentStr.contains("zh")) {
            INTERFACE_LANGUAGE = 4;
        }

        mAppSettings = Globals.getContext().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        if (mAppSettings.contains(APP_PREFERENCES_LANGUAGE)) {
            // Index 0 means no match, so only 1 to 5 override, shifted down by one. Example: a
            // stored value containing "pt" gives index 4 and INTERFACE_LANGUAGE 3.
            Integer index = 0;
            if (mAppSettings.getString(APP_PREFERENCES_LANGUAGE, "0").contains("he")) {
                index = 1;
            }
            if (mAppSettings.getString(APP_PREFERENCES_LANGUAGE, "0").contains("en")) {
                index = 2;
            }
            if (mAppSettings.getString(APP_PREFERENCES_LANGUAGE, "0").contains("ko")) {
                index = 3;
            }
            if (mAppSettings.getString(APP_PREFERENCES_LANGUAGE, "0").contains("pt")) {
                index = 4;
            }
            if (mAppSettings.getString(APP_PREFERENCES_LANGUAGE, "0").contains("zh")) {
                index = 5;
            }
            if (index != 0) {
                INTERFACE_LANGUAGE = index - 1;
                Locale.setDefault(new Locale("he"));
            }
        }
    }

    /**
     * Stores the flag in the Globals object that onPrepareOptionsMenu reads, then asks
     * VersionHelper to refresh the action bar menu so the search item's visibility can follow it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showSearch(boolean visible) {
        ((Globals) this.getApplicationContext()).setBoolSearch(visible);
        VersionHelper.refreshActionBarMenu(this);
    }

    /**
     * Returns the drawer to its first level: shows the four sections and hides every book and
     * chapter item. It walks the indexes in the same order and counts used when the blocks were
     * added in onCreate, so both must change together.
     */
    private void resetMenu() {

        menu.getItem(0).setVisible(true);
        menu.getItem(1).setVisible(true);
        menu.getItem(2).setVisible(true);
        menu.getItem(3).setVisible(true);

        int ii;
        int jj = 4;
        ii = 0;
        while(ii < getResources().getStringArray(R.array.books_torah).length) {
            menu.getItem(jj).setVisible(false);
            ii++;
            jj++;
        }
        ii = 0;
        while(ii < getResources().getStringArray(R.array.books_neviim).length) {
            menu.getItem(jj).setVisible(false);
            ii++;
            jj++;
        }
        ii = 0;
        while(ii < getResources().getStringArray(R.array.books_ktuvim).length) {
            menu.getItem(jj).setVisible(false);
            ii++;
            jj++;
        }
        ii = 0;
        while(ii < getResources().getStringArray(R.array.books_brit_hadasha).length) {
            menu.getItem(jj).setVisible(false);
            ii++;
            jj++;
        }
        ii = 0;
        while(ii < getResources().getStringArray(R.array.chapters_hebrew).length) {
            menu.getItem(jj).setVisible(false);
            ii++;
            jj++;
        }
    }

    /**
     * On every return to this activity, finishes it and starts it again with NEW_TASK and
     * CLEAR_TOP added. onCreate then takes the flagged relaunch path with the blank page and,
     * under CHAPKEEP, opens at the saved position.
     */
    @Override
    protected void onRestart() {

        super.onRestart();
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
    }

    public void onBackPressed() {
        mAppSettings = Globals.getContext().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // Leaving the jumped-to saved position relaunches with the Skip extra and only CLEAR_TOP.
        // Because that does not match the two-flag test in onCreate, DISPLAY_COPYRIGHT keeps its
        // current value and the menu is shown.
        if (skipMenu) {
            skipMenu = false;
            backPressed = true;
            Intent intent = new Intent(this, ChapterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("Skip", true);
            startActivity(intent);
        } else if (!mAppSettings.getBoolean(APP_PREFERENCES_MENU, false)) {

            if (INTERFACE_LANGUAGE == 0) {
                if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                    mDrawerLayout.closeDrawer(Gravity.END);
                    resetMenu();
                } else {
                    DISPLAY_COPYRIGHT = 0;
                    finish();
                }
            } else {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                    resetMenu();
                } else {
                    DISPLAY_COPYRIGHT = 0;
                    finish();
                }
            }
            backPressed = true;
        } else {
            backPressed = true;
            DISPLAY_COPYRIGHT = 0;
            if (!skipMenu) {
                finish();
            }
        }
    }

    /**
     * Inflates the options menu and shows icons for overflow items through MenuBuilder. It
     * connects the search view to this activity's searchable configuration and keeps the search
     * field expanded instead of shown as an icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options, menu);
		if (menu instanceof MenuBuilder) {
			((MenuBuilder) menu).setOptionalIconsVisible(true);
		}
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final MenuItem searchItem = menu.findItem(R.id.search_menu_item);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);
        return super.onCreateOptionsMenu(menu);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The search item's visibility follows the Globals flag set by showSearch and cleared in
        // onCreate.
        if (((Globals)this.getApplicationContext()).getBoolSearch()) {
            menu.findItem(R.id.search_menu_item).setVisible(true);
        } else {
            menu.findItem(R.id.search_menu_item).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // No action here; the SearchView handles its own input.
            case R.id.search_menu_item:
                break;
            case R.id.information_menu_item:
                startActivity(new Intent(ChapterActivity.this, ShowInfoActivity.class));
                break;
            // Home works like back, except that with the drawer closed it opens the drawer instead
            // of finishing. It returns true whenever it has handled the tap itself.
            case android.R.id.home:
                mAppSettings = Globals.getContext().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
                if (skipMenu) {
                    skipMenu = false;
                    backPressed = true;
                    Intent intent = new Intent(this, ChapterActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("Skip", true);
                    startActivity(intent);
                } else if (!mAppSettings.getBoolean(APP_PREFERENCES_MENU, false)) {
                    if (INTERFACE_LANGUAGE == 0) {
                        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                            mDrawerLayout.closeDrawer(Gravity.END);
                            resetMenu();
                        } else {
                            mDrawerLayout.openDrawer(Gravity.END);
                        }
                    } else {
                        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                            mDrawerLayout.closeDrawer(Gravity.START);
                            resetMenu();
                        } else {
                           mDrawerLayout.openDrawer(Gravity.START);
                        }
                    }
                    return true;
                } else {
                    // Wheel mode without a skipped menu: home only marks backPressed and consumes
                    // the tap.
                    backPressed = true;
                    if (!skipMenu) {
                        return true;
                    }
                }
                break;
            case R.id.settings_menu_item:
                startActivity(new Intent(ChapterActivity.this, SettingsActivity.class));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
