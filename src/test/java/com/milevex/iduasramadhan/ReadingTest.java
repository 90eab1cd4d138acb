/*
 * Robolectric tests for the du'a lists, the HTML pages, the reader, the settings screen and the
 * AppManager and JsonParser helpers. Each screen is built with its intent extras and then clicked
 * as a user would, and the tests check what it shows or the intent it sends. Every test starts
 * from TestApp.start(), which drops the AppManager singleton, builds a new one and waits for its
 * AsyncTasks to finish. Settings fields changed on that instance are changed before the screen
 * under test is built.
 */
package com.milevex.iduasramadhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.milevex.iduasramadhan.utility.JsonParser;
import com.milevex.iduasramadhan.utility.Typefaces;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 3 (lists), 4 (pages), 5 (reader), 10 (settings) and 12 (helpers). */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    /**
     * The instance made in setUp; tests write its public settings fields directly.
     */
    private AppManager manager;

    @Before
    public void setUp() {
        // Clearing the singleton first means no test sees an instance whose settings an earlier
        // test changed.
        manager = TestApp.start();
    }

    /**
     * Runs the whole create-start-resume setup for a ListActivity, keyed by "folderName", the same
     * extra the home buttons send in StartTest.
     */
    private static ListActivity list(String folderName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class);
        intent.putExtra("folderName", folderName);
        return TestApp.show(ListActivity.class, intent);
    }

    /**
     * Fails with a NullPointerException if the row has no view with that id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A null convertView makes the adapter inflate a new row, so rows can be read even though the
     * ListView has laid out no children.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void duaRowsShowBothTitlesAndOpenTheReader() {
        ListActivity screen = list("DuaIftaar");
        ListView listView = (ListView) screen.findViewById(R.id.list);
        // The DuaIftaar folder holds two du'as, and a du'a row shows both its English and Arabic
        // titles.
        assertEquals(2, listView.getAdapter().getCount());
        View row = row(listView, 0);
        assertEquals("Du'a at Iftaar", text(row, R.id.txtTitleEnglish));
        assertEquals("دعاء الإفطار", text(row, R.id.txtTitleArabic));

        // TestApp.clickItem populates the shadow ListView before clicking, because
        // performItemClick needs the item views to exist.
        TestApp.clickItem(listView, 1);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The reader gets the whole du'a as JSON text under "info". It is compared with the same
        // entry read back from xmlFolders.
        assertEquals(TestApp.dua("DuaIftaar", 1).toString(), intent.getStringExtra("info"));

        // The logo closes the list screen instead of starting another one.
        screen.findViewById(R.id.imgLogo).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nightsOfQadrShowsItsPageAndFoldersThatOpen() {
        ListActivity screen = list("Nights");
        ListView listView = (ListView) screen.findViewById(R.id.list);
        // Nights has five rows. Row 0 is a page row, which hides the Arabic title, and row 4 is a
        // folder.
        assertEquals(5, listView.getAdapter().getCount());
        View page = row(listView, 0);
        assertEquals("About Nights of Qadr", text(page, R.id.txtTitleEnglish));
        assertEquals(View.GONE, page.findViewById(R.id.txtTitleArabic).getVisibility());

        TestApp.clickItem(listView, 0);
        // A page row sends its title with ".htm" appended as the asset name.
        assertEquals("About Nights of Qadr.htm", shadowOf(screen).getNextStartedActivity().getStringExtra("htmlName"));

        TestApp.clickItem(listView, 4);
        // TestApp.next checks that the started class is ListActivity and then builds it with that
        // same intent, so the nested folder really opens.
        ListActivity folder = TestApp.next(screen, ListActivity.class);
        View dua = row((ListView) folder.findViewById(R.id.list), 0);
        assertEquals("Du'a for steadfastness", text(dua, R.id.txtTitleEnglish));
        assertEquals(View.VISIBLE, dua.findViewById(R.id.txtTitleArabic).getVisibility());

        screen.findViewById(R.id.btnHome).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP is tested as a bit in the flags mask, because other flags may be
        // set with it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void eidPageComesFirstAndOtherDuasPageLast() {
        ListView eid = (ListView) list("EidUlFitr").findViewById(R.id.list);
        // EidUlFitr has two rows: the page first, then the takbir.
        assertEquals(2, eid.getAdapter().getCount());
        assertEquals("About Eid-ul-Fitr", text(row(eid, 0), R.id.txtTitleEnglish));
        assertEquals("Takbir of Eid", text(row(eid, 1), R.id.txtTitleEnglish));

        ListActivity other = list("OtherDuas");
        ListView otherList = (ListView) other.findViewById(R.id.list);
        assertEquals("Du'a for parents", text(row(otherList, 0), R.id.txtTitleEnglish));
        // In OtherDuas the page sits after the du'a, at position 1.
        TestApp.clickItem(otherList, 1);
        WebViewActivity page = TestApp.next(other, WebViewActivity.class);
        // The WebView is the first child of the content root, so the screen sets it as its whole
        // content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Spaces in the asset name are percent-encoded as %20 in the loaded file URL.
        assertEquals("file:///android_asset/Last%20Friday%20of%20Ramadahn.htm", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageLoadsTheNamedAsset() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("htmlName", "About Month of Holy Ramadhan.htm");
        WebViewActivity page = TestApp.show(WebViewActivity.class, intent);
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/About%20Month%20of%20Holy%20Ramadhan.htm", url);
        // Uri.getPath decodes %20 back to spaces. After the "/android_asset/" prefix is cut off,
        // the name left must open from the APK assets with some bytes available.
        String asset = android.net.Uri.parse(url).getPath().substring("/android_asset/".length());
        assertTrue(page.getAssets().open(asset).available() > 0);
    }

    private static void goToPage(TextView pageLabel, String number) {
        // The page label opens an AlertDialog whose custom view is an EditText. The number is
        // typed there and OK is pressed.
        pageLabel.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the page change that the dialog posts, so the asserts below
        // see the new page.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void readerShowsSentencesLineByLineOrAPageEach() {
        DetailActivity reader = TestApp.reader("DailyDuas", 0);
        ListView listView = (ListView) reader.findViewById(R.id.listView);
        ViewPager pager = (ViewPager) reader.findViewById(R.id.pager);
        TextView pageLabel = (TextView) reader.findViewById(R.id.txtGoToPage);
        // By default the reader starts line by line: the list is shown and the pager is hidden.
        assertEquals(View.VISIBLE, listView.getVisibility());
        assertEquals(View.INVISIBLE, pager.getVisibility());
        // DailyDuas entry 0 has three sentences. Row 1 shows Arabic and English, and
        // transliteration is hidden by default.
        assertEquals(3, listView.getAdapter().getCount());
        View row = row(listView, 1);
        assertEquals("وَتُبْ عَلَيَّ", text(row, R.id.txtTitleArabic));
        assertEquals("and accept my repentance", text(row, R.id.txtTitleEnglish));
        assertEquals(View.GONE, row.findViewById(R.id.txtTitleTransliteration).getVisibility());

        // btnViewType swaps the list for the pager and shows the page label.
        reader.findViewById(R.id.btnViewType).performClick();
        assertEquals(View.INVISIBLE, listView.getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.VISIBLE, pageLabel.getVisibility());
        pager.setCurrentItem(2);
        // Pager items count from 0, so item 2 reads as "PAGE 3 OF 3".
        assertEquals("PAGE 3 OF 3", pageLabel.getText().toString());

        goToPage(pageLabel, "2");
        // Typing "2" moves to item 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("PAGE 2 OF 3", pageLabel.getText().toString());
        // past the last page opens the last one, which can then be marked; an empty field changes nothing
        goToPage(pageLabel, "9");
        goToPage(pageLabel, "9");
        goToPage(pageLabel, "");
        assertEquals("PAGE 3 OF 3", pageLabel.getText().toString());
        // Bookmarking is only clicked here, with no assert on what it stores.
        reader.findViewById(R.id.btnAddBookMarks).performClick();

        reader.findViewById(R.id.btnHelp).performClick();
        // The help button opens an AlertDialog titled "HELP".
        assertEquals("HELP", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A second btnViewType click returns to the line-by-line list.
        reader.findViewById(R.id.btnViewType).performClick();
        assertEquals(View.VISIBLE, listView.getVisibility());
        assertEquals(View.INVISIBLE, pager.getVisibility());
    }

    @Test
    @Config(qualifiers = "400dpi")
    public void readerAppliesTheSettings() {
        // Every setting is set before the reader is built. Arabic is off, transliteration is on,
        // the pager is shown, Raleway is the font and fontSize is 2.
        manager.needArabic = false;
        manager.needTransliteration = true;
        manager.viewLineByLine = false;
        manager.fontName = "Raleway-Regular.otf";
        manager.fontSize = 2;
        DetailActivity reader = TestApp.reader("DailyDuas", 0);
        ListView listView = (ListView) reader.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.pager).getVisibility());
        // With viewLineByLine off, the pager is visible from the start on item 0.
        assertEquals("PAGE 1 OF 3", ((TextView) reader.findViewById(R.id.txtGoToPage)).getText().toString());

        View row = row(listView, 0);
        TextView english = (TextView) row.findViewById(R.id.txtTitleEnglish);
        TextView transliteration = (TextView) row.findViewById(R.id.txtTitleTransliteration);
        assertEquals(View.GONE, row.findViewById(R.id.txtTitleArabic).getVisibility());
        assertEquals("Rabbighfir li", transliteration.getText().toString());
        // assertSame holds only if Typefaces.get returns one shared Typeface per font name.
        assertSame(Typefaces.get(reader, "Raleway-Regular.otf"), english.getTypeface());
        assertSame(Typefaces.get(reader, "Raleway-Regular.otf"), transliteration.getTypeface());
        float density = reader.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(14 * density + 2, english.getTextSize(), 0.01);

        // the page in view: one sentence, the same settings
        View page = reader.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
        // The page was found by FragmentPagerAdapter's fragment tag, android:switcher:<pager
        // id>:<position>, here position 0. It hides Arabic and shows English and transliteration,
        // like the list row.
        assertEquals(View.GONE, page.findViewById(R.id.txtTitleArabic).getVisibility());
        assertEquals("My Lord, forgive me", text(page, R.id.txtTitleEnglish));
        assertEquals("Rabbighfir li", text(page, R.id.txtTitleTransliteration));
        // The page's English text is 16 × density with no font-size offset: 40 px at 400dpi.
        assertEquals(16 * density, ((TextView) page.findViewById(R.id.txtTitleEnglish)).getTextSize(), 0.01);
        assertSame(Typefaces.get(reader, "Raleway-Regular.otf"),
                ((TextView) page.findViewById(R.id.txtTitleEnglish)).getTypeface());
    }

    @Test
    public void duaWithOneSentenceReadsAsOnePage() {
        JSONObject dua = TestApp.dua("DuaIftaar", 1);
        // In this du'a "sentence" is a single JSON object, not an array.
        assertTrue(dua.opt("sentence") instanceof JSONObject);
        manager.viewLineByLine = false;
        DetailActivity reader = TestApp.reader("DuaIftaar", 1);
        // The reader still counts that lone object as one sentence, giving one page and one list
        // row, as JsonParser.getJsonObjectsList does in jsonParserRules.
        assertEquals("PAGE 1 OF 1", ((TextView) reader.findViewById(R.id.txtGoToPage)).getText().toString());
        assertEquals(1, ((ListView) reader.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void settingsShowSavedValuesAndAreSavedOnLeaving() {
        // The controller is kept so that pause can be driven later and the screen's save step run.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        TextView arabic = (TextView) settings.findViewById(R.id.switchArabic);
        TextView transliteration = (TextView) settings.findViewById(R.id.switchTransliteration);
        TextView caption = (TextView) settings.findViewById(R.id.txtLineByLine);
        // Switch labels are padded with spaces to five characters: "ON" plus three spaces, "OFF"
        // plus two.
        assertEquals("ON   ", arabic.getText().toString());
        assertEquals("OFF  ", transliteration.getText().toString());
        // While line-by-line is on, the caption names the other mode, "View Full Du'a".
        assertEquals("View Full Du'a", caption.getText().toString());
        // Both size spinners start at position 3 on a fresh start.
        assertEquals(3, ((Spinner) settings.findViewById(R.id.spinnerFontSize)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) settings.findViewById(R.id.spinnerArabicFontSize)).getSelectedItemPosition());

        arabic.performClick();
        transliteration.performClick();
        settings.findViewById(R.id.switchLineByLine).performClick();
        assertEquals("OFF  ", arabic.getText().toString());
        assertEquals("ON   ", transliteration.getText().toString());
        assertEquals("View Line by Line Du'a", caption.getText().toString());
        ((Spinner) settings.findViewById(R.id.spinnerFonts)).setSelection(4);
        ((Spinner) settings.findViewById(R.id.spinnerFontSize)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.spinnerArabicFontSize)).setSelection(5);
        // Pausing the screen is what saves the changed settings.
        controller.pause();

        // TestApp.restart drops the singleton and builds a new AppManager, so the values below
        // come back from storage, not from the live instance.
        AppManager saved = TestApp.restart();
        assertFalse(saved.needArabic);
        // needTranslation was never toggled and stays true.
        assertTrue(saved.needTranslation);
        assertTrue(saved.needTransliteration);
        assertFalse(saved.viewLineByLine);
        // Font spinner position 4 is saved both as the name "Sansation_Bold.ttf" and as
        // selectedFontPos 4.
        assertEquals("Sansation_Bold.ttf", saved.fontName);
        assertEquals(4, saved.selectedFontPos);
        assertEquals(1, saved.fontSize);
        // Arabic size spinner position 5 is saved as arabicFontSize 10.
        assertEquals(10, saved.arabicFontSize);

        settings.findViewById(R.id.txtManageVideos).performClick();
        Intent videos = shadowOf(settings).getNextStartedActivity();
        assertEquals(MediaInfoActivity.class.getName(), videos.getComponent().getClassName());
        // The default passed is true, so the assert proves the extra was really set to false.
        assertFalse(videos.getBooleanExtra("isMp3", true));
        settings.findViewById(R.id.txtManageMP3s).performClick();
        // Here the default is false, so a true result proves "isMp3" was set to true for the MP3
        // screen.
        assertTrue(shadowOf(settings).getNextStartedActivity().getBooleanExtra("isMp3", false));
    }

    @Test
    public void helperRules() {
        Date start = new Date(1000);
        Date end = new Date(2000);
        // isBetweenDates includes both ends: 1000 and 2000 pass, 2001 fails, and a null date gives
        // false.
        assertTrue(manager.isBetweenDates(start, start, end));
        assertTrue(manager.isBetweenDates(end, start, end));
        assertFalse(manager.isBetweenDates(new Date(2001), start, end));
        assertFalse(manager.isBetweenDates(null, start, end));

        assertTrue(manager.isValidEmail("info@support.example"));
        assertFalse(manager.isValidEmail("info@"));
        assertFalse(manager.isValidEmail(null));
        // A URL without a scheme is accepted, but text with spaces is not.
        assertTrue(manager.isValidURL("media.example/iduas/a.mp3"));
        assertFalse(manager.isValidURL("not a url"));

        assertEquals("httpsmediaexampleiduasamp3", AppManager.createFileNameFromUrl("https://media.example/iduas/a.mp3"));
        assertEquals("", AppManager.createFileNameFromUrl(null));
        // getFile puts that derived name inside the app's files path.
        assertEquals(new java.io.File(manager.getFilesPath(), "httpmediaexamplea"), manager.getFile("http://media.example/a"));
    }

    @Test
    public void jsonParserRules() throws Exception {
        // "sentence" holds a lone object and "title" holds a string, so each getter meets a value
        // of the wrong shape.
        JSONObject lone = new JSONObject("{\"sentence\":{\"number\":1},\"title\":\"text\"}");
        // A lone object under the key is wrapped as a one-element list or array.
        assertEquals(1, JsonParser.getJsonObjectsList(lone, "sentence").size());
        assertEquals(1, JsonParser.getArray(lone, "sentence").length());
        assertEquals(0, JsonParser.getJsonObjectsList(lone, "missing").size());
        // A missing key or a value of the wrong type gives an empty list, array or object, "" or
        // 0, never an exception.
        assertEquals(0, JsonParser.getArray(lone, "title").length());
        assertEquals("", JsonParser.getString(lone, "missing"));
        assertEquals(0, JsonParser.getInt(lone, "missing"));
        assertEquals(0, JsonParser.getObject(lone, "title").length());
        // An index past the end of an array gives an empty object too.
        assertEquals(0, JsonParser.getObject(new JSONArray(), 3).length());

        // The string overload keeps only the object elements, 2 of the 4 here. Text that isn't
        // JSON gives an empty list.
        assertEquals(2, JsonParser.getJsonObjectsList("[{\"a\":1}, \"text\", 2, {\"b\":2}]").size());
        assertEquals(0, JsonParser.getJsonObjectsList("not json").size());
    }
}
