package com.syleno.hebrew.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syleno.hebrew.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class SettingsTest {

    static void tapRow(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // Clicking the row's own view through the list is what a tap does, so the preference's
        // click handling runs; idle lets any dialog or write it posts finish.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        App.idle();
    }

    @Test
    public void settingsTakeEffectBackOnTheMainScreen() {
        ChapterActivity main = App.launch();
        shadowOf(main).clickMenuItem(R.id.settings_menu_item);
        SettingsActivity settings = App.follow(main);
        ListView list = settings.getListView();
        // the rows: keep the last chapter, wheels, colours, keep the size, language
        tapRow(list, 1);
        tapRow(list, 4);
        // Index 2 of the language dialog's list, which the assertions below show gives Korean.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        App.idle();
        settings.onBackPressed();

        // Closing settings takes main through its lifecycle, and it then starts a new main screen
        // that reads the changed settings.
        ChapterActivity korean = App.comeBack(main);
        assertEquals("히브리어 성경", korean.getSupportActionBar().getTitle().toString());
        assertEquals("확인", ((Button) korean.findViewById(R.id.btn_ok)).getText().toString());
        // The four section rows keep the order seen in WheelsTest, with Law in the middle, now in
        // Korean.
        assertEquals(Arrays.asList("성문서", "신약", "율법서", "예언서"), WheelsTest.rows((WheelView) korean.findViewById(R.id.section)));
        assertEquals("창세기", WheelsTest.rows((WheelView) korean.findViewById(R.id.book)).get(2));
    }

    @Test
    @Config(qualifiers = "iw")
    public void hebrewHasItsNamesNumeralsAndTheDrawerAtTheEnd() {
        ChapterActivity main = App.launch();
        assertEquals("כתבי הקודש בעברית", main.getSupportActionBar().getTitle().toString());
        assertEquals("file:///android_asset/copy_hebrew.html",
                App.page(main, R.id.copyright_webview));
        // openDrawer asserts this side, so a drawer found on START would fail here.
        Menu menu = App.openDrawer(main, Gravity.END);
        assertEquals(Arrays.asList("תורה", "נביאים", "כתובים", "ברית חדשה"), App.visibleTitles(menu));
        App.tap(menu, "ברית חדשה");
        App.tap(menu, "יוחנן");
        assertEquals(Arrays.asList("א", "ב"), App.visibleTitles(menu));
        App.tap(menu, "ב");
        DisplayActivity display = App.follow(main);
        assertEquals("הבשורה על פי יוחנן ב", display.getSupportActionBar().getTitle().toString());
        assertTrue(display.mDisplayText.getText().toString().startsWith("פרק ב\nא) יוחנן פרק ב פסוק א\n"));
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseHasItsOwnNamesAndPages() {
        ChapterActivity main = App.launch();
        assertEquals("希伯来文圣经", main.getSupportActionBar().getTitle().toString());
        assertEquals("file:///android_asset/copy_mandarin.html",
                App.page(main, R.id.copyright_webview));
        Menu menu = App.openDrawer(main, Gravity.START);
        assertEquals(Arrays.asList("律法书", "先知书", "圣卷", "新约"), App.visibleTitles(menu));
        App.tap(menu, "律法书");
        assertEquals(Arrays.asList("创世记", "出埃及记", "利未记", "民数记", "申命记"), App.visibleTitles(menu));
    }
}
