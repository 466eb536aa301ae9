/*
 * Shows the app's info page in a WebView, choosing a bundled HTML asset by ChapterActivity's
 * interface language code 0 to 4. The home button returns to ChapterActivity.
 */
package com.syleno.hebrew.bible;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class ShowInfoActivity extends AppCompatActivity {
    ActionBar mActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        WebView webview = findViewById(R.id.info_display);
        // choose appropriate info page depending on interface language
        if ((ChapterActivity.INTERFACE_LANGUAGE) == 0) {
            webview.loadUrl("file:///android_asset/info_hebrew.html");
        } else if ((ChapterActivity.INTERFACE_LANGUAGE) == 1) {
            webview.loadUrl("file:///android_asset/info.html");
        } else if ((ChapterActivity.INTERFACE_LANGUAGE) == 2) {
            webview.loadUrl("file:///android_asset/info_korean.html");
        } else if ((ChapterActivity.INTERFACE_LANGUAGE) == 3) {
            webview.loadUrl("file:///android_asset/info_portuguese.html");
        } else if ((ChapterActivity.INTERFACE_LANGUAGE) == 4) {
            webview.loadUrl("file:///android_asset/info_mandarin.html");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        int id = item.getItemId();
        // CLEAR_TOP brings back an existing ChapterActivity and removes the activities above it.
        if (id == android.R.id.home) {
            Intent i = new Intent(this, ChapterActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        return false;
    }
}
