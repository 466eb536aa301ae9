/*
 * Runs the app's launch once in a chosen locale, with a fixed screen size and native drawing, and
 * renders the main window to a PNG file so the screen can be looked at.
 */
package com.syleno.hebrew.bible;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app under Robolectric, its host here; not a test, and the test run leaves it out.
 * mvn test -Dtest=Start [-Dlocale=he|en|ko|pt|zh] opens the manifest's launcher activity in that
 * locale (English when none is given), saves a screenshot to target/start-LOCALE.png and prints the
 * screen's title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws IOException {
        String locale = System.getProperty("locale", "en");
        // The size qualifiers give the window the dimensions the bitmap is made from.
        RuntimeEnvironment.setQualifiers(locale + "-w411dp-h731dp");
        ChapterActivity main = App.launch();
        View window = main.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole decor view, action bar included; the class's NATIVE graphics mode is
        // what makes this produce real pixels.
        window.draw(new Canvas(screen));
        String file = "target/start-" + locale + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + main.getLocalClassName() + ", titled: " + main.getSupportActionBar().getTitle()
                + "; screenshot: " + file);
    }
}
