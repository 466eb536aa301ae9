/*
 * Tests the wheels. Two tests set a preference before launch and turn the main screen's section,
 * book and chapter wheels to reach a chapter; one of them also checks that a kept chapter comes
 * back on the wheels. The third builds a lone WheelView of four letters and checks turning,
 * settling, stopping at the first item and wrapping. drag feeds made-up gestures through
 * dispatchTouchEvent, so the wheel's own touch handling decides every turn.
 */
package com.syleno.hebrew.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.syleno.hebrew.widget.OnWheelScrollListener;
import com.syleno.hebrew.widget.WheelView;
import com.syleno.hebrew.widget.adapters.ArrayWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class WheelsTest {

    /** Drags the wheel by that many rows, upward for a positive count, in small moves, and lets go. */
    static void drag(WheelView wheel, float rows) {
        // A float row height; WheelView divides in int, so here a row can be slightly more than
        // the wheel's.
        float rowHeight = (float) wheel.getHeight() / wheel.getChildCount();
        long time = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps upward. For example, rows 1.6 moves 0.16 row per step, so the wheel
            // turns once during the drag and leaves 0.6 row for the release.
            wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, 10, y - rows * rowHeight * i / 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 11, MotionEvent.ACTION_UP, 10, y - rows * rowHeight, 0));
        App.idle();
    }

    /** The texts of the wheel's rows, top to bottom. */
    static List<String> rows(WheelView wheel) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < wheel.getChildCount(); i++) {
            // This holds only for wheels whose rows are bare TextViews, as TextWheelAdapter makes
            // them when no item layout is set.
            texts.add(((TextView) wheel.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    static void setPreference(String key, boolean value) {
        // commit writes before it returns, so the activity launched next reads the value.
        RuntimeEnvironment.getApplication().getSharedPreferences(ChapterActivity.APP_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).commit();
    }

    @Test
    public void wheelsLeadToAChapter() {
        setPreference(ChapterActivity.APP_PREFERENCES_MENU, true);
        ChapterActivity main = App.launch();
        // With the wheels preference set, the main screen uses a layout without the drawer.
        assertNull(main.findViewById(R.id.drawer_layout));
        WheelView section = main.findViewById(R.id.section);
        WheelView book = main.findViewById(R.id.book);
        WheelView chapter = main.findViewById(R.id.chapter);
        // The section wheel shows four rows, with Law, the current item, in row 2. It wraps, so
        // Writings and New Covenant fill the rows above.
        assertEquals(Arrays.asList("Writings", "New Covenant", "Law", "Prophets"), rows(section));
        assertEquals("Genesis", rows(book).get(2));

        drag(section, 1);
        assertEquals("Prophets", rows(section).get(2));
        // Turning the section resets the book wheel to that section's first book, and the chapter
        // wheel follows the book; Joshua has four chapters here, wrapping round.
        assertEquals(Arrays.asList("Zechariah", "Malachi", "Joshua", "Judges", "I Samuel"), rows(book));
        assertEquals(Arrays.asList("3", "4", "1", "2", "3"), rows(chapter));

        drag(book, 2);
        assertEquals("I Samuel", rows(book).get(2));
        assertEquals(Arrays.asList("2", "3", "1", "2", "3"), rows(chapter));
        drag(chapter, 1);

        main.findViewById(R.id.btn_ok).performClick();
        DisplayActivity display = App.follow(main);
        assertEquals("I Samuel 2", display.getSupportActionBar().getTitle().toString());
    }

    @Test
    @Config(qualifiers = "iw")
    public void keptChapterComesBackOnTheWheels() {
        // Only the keep preference is set, yet the first screen has wheels, which the drags below
        // need.
        setPreference(ChapterActivity.APP_PREFERENCES_CHAPKEEP, true);
        ChapterActivity main = App.launch();
        // Three rows forward from Law reach New Covenant, followed by one book and one chapter.
        drag((WheelView) main.findViewById(R.id.section), 3);
        drag((WheelView) main.findViewById(R.id.book), 1);
        drag((WheelView) main.findViewById(R.id.chapter), 1);
        main.findViewById(R.id.btn_ok).performClick();
        DisplayActivity display = App.follow(main);
        assertEquals("הבשורה על פי מרקוס ב", display.getSupportActionBar().getTitle().toString());

        display.onBackPressed();
        ChapterActivity kept = App.follow(display);
        // The new main screen opens on the kept position: New Covenant in the middle of the
        // section wheel and chapter 2 in the middle of the chapter wheel.
        assertEquals(Arrays.asList("נביאים", "כתובים", "ברית חדשה", "תורה"), rows((WheelView) kept.findViewById(R.id.section)));
        assertEquals("מרקוס", rows((WheelView) kept.findViewById(R.id.book)).get(2));
        assertEquals(Arrays.asList("ג", "א", "ב", "ג", "א"), rows((WheelView) kept.findViewById(R.id.chapter)));

        // back from the kept chapter goes to the normal menu, the drawer
        kept.onBackPressed();
        ChapterActivity menu = App.follow(kept);
        assertNull(menu.findViewById(R.id.section));
        assertNotNull(menu.findViewById(R.id.drawer_layout));
    }

    @Test
    public void wheelTurnsByDragsSettlesAndWraps() {
        Context context = RuntimeEnvironment.getApplication();
        WheelView wheel = new WheelView(context, null);
        wheel.setVisibleItems(3);
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, new String[] {"a", "b", "c", "d"}));
        // The width is fixed at 200 and the height left unspecified, so the rows measure at their
        // text height and the row height follows from that.
        wheel.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
        final List<String> told = new ArrayList<String>();
        wheel.addChangingListener((w, oldValue, newValue) -> told.add(oldValue + ">" + newValue));
        wheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView w) {
                told.add("started");
            }
            public void onScrollingFinished(WheelView w) {
                told.add("finished");
            }
        });
        // not cyclic: an empty row stands above the first item
        assertEquals(Arrays.asList("", "a", "b"), rows(wheel));

        // one row turns while dragging, and the rest settles on the nearest item
        drag(wheel, 1.6f);
        assertEquals(2, wheel.getCurrentItem());
        // A drag of 1.6 rows makes one turn during the drag; the 0.6 left gives 1.2 ≥ 1 row on
        // release, a second turn. Each turn is its own change.
        assertEquals(Arrays.asList("started", "0>1", "1>2", "finished"), told);
        drag(wheel, 0.4f);
        // A drag of 0.4 row gives 0.8 < 1 on release, so nothing turns and no change is told.
        assertEquals(2, wheel.getCurrentItem());
        // it stops at the first item
        drag(wheel, -5);
        // Five rows down from item 2 turn twice; the three further turns ask for -1, which a
        // non-cyclic wheel ignores.
        assertEquals(0, wheel.getCurrentItem());
        assertEquals(Arrays.asList("", "a", "b"), rows(wheel));

        wheel.setCyclic(true);
        assertEquals(Arrays.asList("d", "a", "b"), rows(wheel));
        told.clear();
        wheel.setCurrentItem(-1);
        // wrap(-1, 4) gives 3, so the listener hears 0>3.
        assertEquals(Arrays.asList("0>3"), told);
        assertEquals(Arrays.asList("c", "d", "a"), rows(wheel));
        drag(wheel, 1);
        // One row up from item 3 asks for 4, which wraps to 0.
        assertEquals(0, wheel.getCurrentItem());
    }
}
