/*
 * Shows one chapter of a book. It reads the section, book and chapter indices from the shared
 * Globals object, sets the action bar title, opens the book's raw text resource and skips to the
 * chapter's start offset, taken from an int array of the same name. It then reads every line from
 * there on into the text view. Pinch gestures on the scroll view go through onTouch to
 * reDrawScreen, which resizes the text within fixed limits and can save the size. Back and home
 * return to ChapterActivity, and choosing search sets the Globals display flag so SearchActivity's
 * back navigation can return here.
 */
package com.syleno.hebrew.bible;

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

public class DisplayActivity extends ChapterActivity implements View.OnTouchListener {
    int mode = NONE;
    float oldDist = 1f;
    static final int NONE = 0;
    static final int ZOOM = 1;
    Globals gappContext;
    /**
     * Start offset of the chosen chapter, taken from the book's int array and handed to
     * inputStreamToString as its skip count.
     */
    Integer byteC = 0;
    public static final String DEBUG_TAG = "Bible App Log";
    public TextView mDisplayText;
    ScrollView mScrollText;
    String line = null;
    StringBuilder text = new StringBuilder();
    ActionBar mActionBar;
    /**
     * Bounds in pixels, because every setTextSize call here uses COMPLEX_UNIT_PX.
     */
    static final int MAX_FONT_SIZE = 400, MIN_FONT_SIZE = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display);
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeAsUpIndicator(0);

        // retrieve section, book, and chapter indices from Globals class
        gappContext = (Globals) this.getApplicationContext();
        int temp_index_section = gappContext.getChosenSection();
        int temp_index_book = gappContext.getChosenBook();
        int temp_index_chapter = gappContext.getChosenChapter();
        // Hebrew titles use the chapters array entry for the index. Other interface languages show
        // a 1-based number, so chapter index 4 is shown as "5".
        if (INTERFACE_LANGUAGE == 0) {  // Hebrew
            if (temp_index_section == 3) {
                // section 3 takes its title from section 4
                mActionBar.setTitle(ChapterActivity.books[4][temp_index_book] + " " + ChapterActivity.chapters[temp_index_chapter]);
            } else {
                mActionBar.setTitle(ChapterActivity.books[temp_index_section][temp_index_book] + " " + ChapterActivity.chapters[temp_index_chapter]);
            }
        } else {
            mActionBar.setTitle(ChapterActivity.books[temp_index_section][temp_index_book] + " " +
                    Integer.toString(temp_index_chapter + 1));
        }

        // On API 11 and above, sets the shared search flag and invalidates the options menu so it
        // is rebuilt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            gappContext.setBoolSearch(true);
            VersionHelper.refreshActionBarMenu(this);
        }

        mScrollText = findViewById(R.id.scrollview_display);
        mDisplayText = findViewById(R.id.textview_display);
        mScrollText.setOnTouchListener(this);
        // restore font size from preferences
        if (mAppSettings.getBoolean(APP_PREFERENCES_FONTKEEP, false)) {
            // The current text size is the default, so a missing stored size leaves the layout's
            // size unchanged.
            mDisplayText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mAppSettings.getFloat(APP_PREFERENCES_FONTSIZE, mDisplayText.getTextSize()));
        }

        // resource names are the lowercase text names with spaces turned into underscores
        int resValue = getResources().getIdentifier(texts[temp_index_section][temp_index_book].toLowerCase().replace(' ', '_'),
                "raw", "com.syleno.hebrew.bible");
        InputStream inputStream = this.getResources().openRawResource(resValue);
        // the array of the same name holds the start offset of each chapter
        int byteResValue = getResources().getIdentifier(texts[temp_index_section][temp_index_book].toLowerCase().replace(' ', '_'),
                "array", "com.syleno.hebrew.bible");
        // The array needs one entry per chapter, indexed by the zero-based chapter index.
        byteC = getResources().getIntArray(byteResValue)[temp_index_chapter];

        // inputStreamToString swallows its own exceptions, so on a read failure text keeps
        // whatever was appended before the failure, possibly nothing.
        try {
            text = inputStreamToString(inputStream, text, byteC);
        } catch (Exception ignored) {
        }
        // right align the Hebrew text
        mDisplayText.setGravity(Gravity.RIGHT);
        displaying(text);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A factor of zero means no resize. Returning false leaves the event unconsumed, so the
        // ScrollView still scrolls.
        double scaleFactor = VersionedGestureDetector.ZoomEvent(event);
        if (scaleFactor != 0) {
            reDrawScreen(scaleFactor);
        }
        return false;
    }

    public void displaying(CharSequence s) {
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
     * Appends the stream's text to ibb and returns that same builder, each line ending in "\n".
     * Errors are swallowed, so the result may be partial.
     */
    public StringBuilder inputStreamToString(InputStream is, StringBuilder ibb, long by) throws IOException {
        try {
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader reader = new BufferedReader(isr);
            // The skip counts characters of the decoded UTF-8 text, not bytes, so the stored
            // offsets must be character positions.
            reader.skip(by);
            while ((line = reader.readLine()) != null) {
               ibb.append(line + "\n");
            }
            isr.close();
            reader.close();
            is.close();
        } catch (Exception ignored) {
        }
        return ibb;
    }

    /**
     * Multiplies the current size by the gesture factor and applies it only within bounds or when
     * moving back toward them. From 25 px, a factor of 0.5 gives 12.5, which is at or below 20 and
     * shrinking, so it is rejected. From 450 px, a factor of 0.9 gives 405, which is over the
     * limit but shrinking, so it is applied.
     */
    public void reDrawScreen(double scaleFactor) {
        float from, to;
        from = mDisplayText.getTextSize();
        to = from * (float)scaleFactor;
        // change font size within the limits, or when moving back toward them
        if (to < MAX_FONT_SIZE && to > MIN_FONT_SIZE
                || to >= MAX_FONT_SIZE && scaleFactor < 1.0
                || to <= MIN_FONT_SIZE && scaleFactor > 1.0) {
            mDisplayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, to);
            // save fontSize to preferences
            mAppSettings = Globals.getContext().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
            if (mAppSettings.getBoolean(APP_PREFERENCES_FONTKEEP, false)) {
                SharedPreferences.Editor editor = mAppSettings.edit();
                editor.putFloat(APP_PREFERENCES_FONTSIZE, to);
                // commit writes synchronously before returning.
                editor.commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass handler is not called. CLEAR_TOP removes the activities above an existing
        // ChapterActivity instead of stacking another copy.
        Intent i = new Intent(this, ChapterActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent i = new Intent(this, ChapterActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.search_menu_item) {
            // user clicks search tab at the top, make sure global variable is correct first
            gappContext = (Globals) this.getApplicationContext();
            // SearchActivity reads this flag on back or home and returns to DisplayActivity
            // instead of ChapterActivity.
            gappContext.setBoolDisplay(true);
        }
        return false;
    }
}
