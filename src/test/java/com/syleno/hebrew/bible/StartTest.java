package com.syleno.hebrew.bible;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class StartTest {

    @Test
    public void startsWithTitleAndCopyrightPage() {
        // launch resets ChapterActivity.DISPLAY_COPYRIGHT, so this page is expected whichever test
        // ran before.
        ChapterActivity main = App.launch();
        assertEquals("Hebrew Bible", main.getSupportActionBar().getTitle().toString());
        assertEquals("file:///android_asset/copy.html", App.page(main, R.id.copyright_webview));
    }
}
