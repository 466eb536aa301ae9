package com.syleno.hebrew.bible;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Searches the whole text of the chosen book for the query. Each matching verse is shown under its
 * paragraph heading, sometimes with the verse before it and the verses after it.
 */
public class SearchActivity extends ChapterActivity implements View.OnTouchListener {
    static final char EOL = '\n', SPACE = ' ', ALEPH = 'א', TAF = 'ת', PAREN = ')', MINUS = ',', MAQAF = '־',
            PEH = 'פ', RESH = 'ר';
    Globals gappContext;
    public TextView mDisplayText;
    ScrollView mScrollText;
    String line = null;
    StringBuilder text = new StringBuilder();
    ActionBar mActionBar;
    static final int MAX_FONT_SIZE = 400, MIN_FONT_SIZE = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display);
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeAsUpIndicator(0);

        // retrieve section and book indices from Globals class
        gappContext = (Globals) this.getApplicationContext();
        int temp_index_section = gappContext.getChosenSection();
        int temp_index_book = gappContext.getChosenBook();
        if (INTERFACE_LANGUAGE == 0) {  // Hebrew
            if (temp_index_section == 3) {
                // section 3 takes its title from section 4
                mActionBar.setTitle(ChapterActivity.books[4][temp_index_book]);
            } else {
                mActionBar.setTitle(ChapterActivity.books[temp_index_section][temp_index_book]);
            }
        } else {
            mActionBar.setTitle(ChapterActivity.books[temp_index_section][temp_index_book]);
        }

        Intent intent = getIntent();
        CharSequence keyword;
        // get the intent, verify the action and get the query
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String q = intent.getStringExtra(SearchManager.QUERY);
            if (q == null) {
                q = "";
            }
            // Only spaces and letters from ALEPH to TAF in the text are ever compared, so hyphens
            // or maqaf in a query could never match.
            q=q.replace("-", "");
            q=q.replace("־","");  // get rid of maqaf
            keyword = q;   // clean up query before search
        } else {
            // Without a search intent this fixed query is searched.
            keyword = "שלום חברים";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ((Globals) this.getApplicationContext()).setBoolSearch(true);
            VersionHelper.refreshActionBarMenu(this);
        }

        mScrollText = findViewById(R.id.scrollview_display);

        mDisplayText = findViewById(R.id.textview_display);
        mScrollText.setOnTouchListener(this);
        // restore font size from preferences
        if (mAppSettings.getBoolean(APP_PREFERENCES_FONTKEEP, false)) {
            mDisplayText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mAppSettings.getFloat(APP_PREFERENCES_FONTSIZE, mDisplayText.getTextSize()));
        }

        // resource names are the lowercase text names with spaces turned into underscores
        int resValue = getResources().getIdentifier(texts[temp_index_section][temp_index_book].toLowerCase().replace(' ', '_'),
                "raw", "com.syleno.hebrew.bible");
        InputStream inputStream = this.getResources().openRawResource(resValue);

        try {
            // Unlike DisplayActivity, the whole book is read, with no chapter offset.
            text = inputStreamToSearchString(inputStream, text);
        } catch (Exception e) {
        }
        // right align the Hebrew text
        mDisplayText.setGravity(Gravity.RIGHT);

        // search routine starts here
        StringBuilder searchResult = new StringBuilder("");
        // start with empty strings for StringBuilder objects, reuse shrinking and reusing memory
        StringBuilder hSearchBuilder = new StringBuilder("");   // holds heading string
        StringBuilder hOutPutBuilder = new StringBuilder("");   // compare headings
        StringBuilder vSearchBuilder = new StringBuilder("");   // holds verse text
        StringBuilder vOutputBuilder = new StringBuilder("");   // holds previous verse text
        // one loop over the whole text
        boolean isPara = true, isVerse = false, mark = false, doPeh = false,
                gotIt = false, breakMeFree = false, prevMark = false;
        // searchC counts the characters seen since a verse could begin. matched is how many
        // keyword characters have matched so far.
        int searchC=0, matched=0;  // counters
        char test;
        // One pass with three states: reading a heading (isPara), waiting for a verse to start
        // (!isVerse), and inside a verse. Vowel points and cantillation marks lie below ALEPH in
        // Unicode, so any in the text are never compared. Final letter forms lie between ALEPH and
        // TAF, so they are compared.
        for (int i = 0; i < text.length() && keyword.length() > 0; i++) {
            test = text.charAt(i);
            if (isPara) {             // test for start of paragraph
                hSearchBuilder.append(test);
                // The heading keeps its trailing EOL, so it prints as its own line.
                if (test == EOL) {    // end of paragraph heading
                    isPara = false;
                }
            } else {
                vSearchBuilder.append(test);   // load up vSearchBuilder
                if (!isVerse) {
                    if (doPeh) {                   // test if previous char was 'peh'
                        // PEH followed by RESH outside a verse starts a new paragraph. The heading
                        // restarts with these two letters and then collects the rest of its line.
                        if (test == RESH) {
                            hSearchBuilder.setLength(0);
                            hSearchBuilder.append(PEH);
                            hSearchBuilder.append(RESH); // new paragraph sign found
                            vSearchBuilder.setLength(0);
                            isPara = true;               // new paragraph found
                            doPeh = false;               // reset "doPeh"
                            searchC = 0;                 // just got a new paragraph
                        } else {
                            doPeh = false;
                        }
                    }
                    // A ')' starts the verse body, and comparison then begins at the next space.
                    // Clearing breakMeFree ends any run of verses printed after a match. Clearing
                    // prevMark keeps the previous verse out of the output.
                    if (test == PAREN) {
                        isVerse = true;                 // inside verse now
                        searchC = 0;
                        breakMeFree = false;
                        prevMark = false;               // don't add the previous verse
                    } else if (test == PEH) {
                        doPeh = true;                   // possible start of new paragraph
                    }
                    // This check reads charAt(3). vSearchBuilder holds at least four characters by
                    // now even when searchC carried over as 1 from a ')' verse, so that index is
                    // in range.
                    if (searchC > 3) {
                        // match the keyword against the first characters of the verse
                        char b0 = vSearchBuilder.charAt(0);   // initial character in verse
                        // Only letters and spaces count. If the second character is anything else,
                        // the third or fourth character stands in for keyword position 1.
                        if ((b0 == SPACE || (b0 >= ALEPH && b0 <= TAF)) && (b0 == keyword.charAt(0))) {
                            char b1 = vSearchBuilder.charAt(1);
                            if (1 == keyword.length()) {
                                gotIt = true;
                            } else if (b1 == SPACE || (b1 >= ALEPH && b1 <= TAF)) {
                                matched = 2;
                                if (b1 == keyword.charAt(1)) {
                                    char b2 = vSearchBuilder.charAt(2);
                                    if (2 == keyword.length()) {
                                        gotIt = true;
                                    } else if (b2 == SPACE || (b2 >= ALEPH && b2 <= TAF)) {
                                        if (b2 == keyword.charAt(2)) {
                                            matched = 3;
                                            if (3 == keyword.length()) {
                                                gotIt = true;
                                            }
                                        }
                                    } else {
                                        matched = 2;
                                    }
                                } else {
                                    matched = 1;
                                }
                            } else {    // second character is not a letter; try the next ones
                                char b2 = vSearchBuilder.charAt(2);
                                if (b2 == SPACE || (b2 >= ALEPH && b2 <= TAF)) {
                                    matched = 2;
                                    if (b2 != keyword.charAt(1)) {
                                        matched = 0;
                                    } else if (2 == keyword.length()) {
                                        gotIt = true;
                                    }
                                } else {
                                    char b3 = vSearchBuilder.charAt(3);
                                    if ((b3 == SPACE || (b3 >= ALEPH && b3 <= TAF)) && b3 == keyword.charAt(1)) {
                                        matched = 2;
                                        if (2 == keyword.length()) {
                                            gotIt = true;
                                        }
                                    } else {
                                        matched = 0;
                                    }
                                }
                            }
                        } else {
                            matched = 0;
                        }
                        // From here the verse counts as started. Comparison continues from
                        // keyword position matched with this and later characters, and a match
                        // also prints the verse before it.
                        isVerse = true;             // inside verse now
                        doPeh = false;
                        searchC = 0;                // just got a new verse
                        mark = true;                // start testing characters
                        prevMark = true;            // use previous verse with keyword matches
                    } else {
                        searchC++;
                    }
                } else if (test == SPACE) {
                    mark = true;
                }
                if (mark) {
                    if (test == EOL) {                       // end of verse
                        if (gotIt) {
                            // A heading equal to the last one printed is not repeated.
                            if (!hSearchBuilder.toString().equals(hOutPutBuilder.toString())) {
                                searchResult.append(hSearchBuilder);
                                // remember heading so it is added only once
                                hOutPutBuilder = new StringBuilder(hSearchBuilder);
                            }
                            if (prevMark) {
                                searchResult.append(vOutputBuilder);
                            }
                            searchResult.append(vSearchBuilder);
                            gotIt = false;
                            breakMeFree = true;
                        } else if (breakMeFree) {
                            searchResult.append(vSearchBuilder);
                        }
                        // The previous verse is copied before the buffer is cleared, because
                        // prevMark may need it with the next verse.
                        vOutputBuilder = new StringBuilder(vSearchBuilder);
                        vSearchBuilder.setLength(0);             // does not deallocate memory
                        matched = 0;
                        isVerse = false;                         // getting new verse now
                        mark = false;
                    } else if (!gotIt && (test == SPACE || (test >= ALEPH && test <= TAF))) {
                        // other characters are skipped without breaking the match
                        if (test == keyword.charAt(matched)) {
                            matched++;
                            if (matched == keyword.length()) {
                                // Once gotIt is set, the rest of the verse is not compared.
                                gotIt = true;                // matched word
                            }
                        } else {
                            matched = 0;
                        }
                    }
                }
            }
        }
        displayed(searchResult);    // search results
    }

    @Override
    public boolean onTouch(View v,  MotionEvent event) {
        double scaleFactor = VersionedGestureDetector.ZoomEvent(event);
        if (scaleFactor != 0) {
            reDrawScreen(scaleFactor);
        }
        return false;
    }

    public void displayed(CharSequence s) {
        // use a Hebrew font
        Typeface face = Typeface.createFromAsset(getAssets(), "frank.ttf");
        mDisplayText.setTypeface(face);
        // restore bkgrd color from preferences (black text on white) or vice versa
        if (!mAppSettings.getBoolean(APP_PREFERENCES_COLOR, false)) {
            mDisplayText.setTextColor(ContextCompat.getColor(this, R.color.version_bkgrd));
            mDisplayText.setBackgroundColor(ContextCompat.getColor(this, R.color.version_color));
        }
        mDisplayText.setText(s);
    }

    /**
     * Reads the whole stream into ibb, one "\n" per line. Errors are swallowed and return what was
     * read so far.
     */
    public StringBuilder inputStreamToSearchString(InputStream is, StringBuilder ibb) throws IOException {
        try {
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader reader = new BufferedReader(isr);
            while (( line = reader.readLine()) != null) {
                ibb.append(line + "\n");
            }
            isr.close();
            reader.close();
            is.close();
        } catch (Exception e) {
        }
        return ibb;
    }

    public void reDrawScreen(double scaleFactor) {
        // "from" is current font size; "to" is new font size
        float from, to;
        from = mDisplayText.getTextSize();
        to = from * (float)scaleFactor;
        // change font size within the limits, or when moving back toward them
        if (to < MAX_FONT_SIZE && to > MIN_FONT_SIZE
                || to >= MAX_FONT_SIZE && scaleFactor < 1.0
                || to <= MIN_FONT_SIZE && scaleFactor > 1.0) {
            // For example, 40 px pinched by 1.1 becomes 44 px. Sizes outside 20–400 px can only
            // move back toward the range.
            mDisplayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, to);
            // save fontSize to preferences
            mAppSettings = Globals.getContext().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
            if (mAppSettings.getBoolean(APP_PREFERENCES_FONTKEEP, false)) {
                SharedPreferences.Editor editor = mAppSettings.edit();
                editor.putFloat(APP_PREFERENCES_FONTSIZE, to);
                editor.commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent i;
        // test display global variable
        if (((Globals)this.getApplicationContext()).getBoolDisplay()) {
            i = new Intent(this, DisplayActivity.class);
        } else {
            i = new Intent(this, ChapterActivity.class);
        }
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent i;
            // test display global variable
            if (((Globals)this.getApplicationContext()).getBoolDisplay()) {
                i = new Intent(this, DisplayActivity.class);
            } else {
                i = new Intent(this, ChapterActivity.class);
            }
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        return false;
    }
}
