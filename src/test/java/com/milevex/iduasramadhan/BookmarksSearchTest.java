/*
 * Drives the bookmark and search screens through Robolectric on the app's own data, reached
 * through the TestApp helpers. Bookmarks are checked by reading AppManager back after
 * TestApp.restart, so each test checks what was persisted and not only what is on screen. The
 * search tests type into the field and count adapter rows after each change, then follow a tapped
 * result into DetailActivity and read its pager position and page label.
 */
package com.milevex.iduasramadhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milevex.iduasramadhan.utility.JsonParser;
import com.mobeta.android.dslv.DragSortListView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 (bookmarks) and 8 (search). */
@RunWith(RobolectricTestRunner.class)
public class BookmarksSearchTest {
    private AppManager manager;

    @Before
    public void setUp() {
        manager = TestApp.start();
        manager.viewLineByLine = false;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void addingABookmarkStoresItAndARepeatIsRefused() {
        DetailActivity reader = TestApp.reader("DailyDuas", 0);
        ((ViewPager) reader.findViewById(R.id.pager)).setCurrentItem(1);
        // The second sentence is made current and the screen resumed before the add; the stored
        // bookmark's English text is checked after the restart.
        reader.onResume();
        reader.findViewById(R.id.btnAddBookMarks).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This Du'a was marked as Bookmark."));
        // A second tap on the same sentence must not add a copy; the toast says so and the saved
        // count stays 1.
        reader.findViewById(R.id.btnAddBookMarks).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This Du'a already marked as Bookmark."));

        // restart gives a fresh AppManager, so the assertions below see only what was saved.
        AppManager saved = TestApp.restart();
        assertEquals(1, saved.bookMarks.length());
        assertEquals("and accept my repentance", JsonParser.getString(JsonParser.getObject(saved.bookMarks, 0), "english"));
    }

    @Test
    public void bookmarksAreListedOpenAtTheirSentenceAndSwipeAway() {
        // Bookmarks are the sentence objects themselves: the third sentence of the first DailyDuas
        // du'a and the second of the first EidUlFitr du'a, persisted by save() before the screen
        // is built.
        manager.bookMarks.put(JsonParser.getJsonObjectsList(TestApp.dua("DailyDuas", 0), "sentence").get(2));
        manager.bookMarks.put(JsonParser.getJsonObjectsList(TestApp.dua("EidUlFitr", 0), "sentence").get(1));
        manager.save();
        BookMarksActivity screen = Robolectric.buildActivity(BookMarksActivity.class).setup().get();
        DragSortListView list = (DragSortListView) screen.findViewById(R.id.listBookmarks);
        // Row 1 is the EidUlFitr sentence, showing its English and Arabic text.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("There is no god but Allah", text(row, R.id.txtTitleEnglish));
        assertEquals("لَا إِلَهَ إِلَّا اللَّهُ", text(row, R.id.txtTitleArabic));

        // Opening the first bookmark lands the pager on index 2, where its sentence sits, shown as
        // "PAGE 3 OF 3".
        TestApp.clickItem(list, 0);
        DetailActivity reader = TestApp.next(screen, DetailActivity.class);
        assertEquals(2, ((ViewPager) reader.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("PAGE 3 OF 3", ((TextView) reader.findViewById(R.id.txtGoToPage)).getText().toString());

        list.removeItem(0);
        // Idling the main looper for a second lets any work queued by the removal run before the
        // restart reads the saved list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppManager saved = TestApp.restart();
        assertEquals(1, saved.bookMarks.length());
        // The bookmark left is the EidUlFitr one, found by the title stored in its sentence
        // object.
        assertEquals("Takbir of Eid", JsonParser.getString(JsonParser.getObject(saved.bookMarks, 0), "title"));
    }

    @Test
    public void searchNarrowsOverEveryDuaAndOpensTheResult() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText field = (EditText) search.findViewById(R.id.txtSearch);
        ListView results = (ListView) search.findViewById(R.id.listSearch);
        // Each change replaces the results: "fasted" narrows 5 to 2, going back to "fast" gives 5
        // again, an empty query lists nothing, and "Fasted" matches nothing, so matching is
        // case-sensitive; Arabic with diacritics matches as typed.
        field.setText("fast");
        // two sentences of Du'a at Iftaar, which "All Du'as" holds too, and the title "Du'a for
        // steadfastness"
        assertEquals(5, results.getAdapter().getCount());
        field.setText("fasted");
        assertEquals(2, results.getAdapter().getCount());
        field.setText("fast");
        assertEquals(5, results.getAdapter().getCount());
        field.setText("");
        assertEquals(0, results.getAdapter().getCount());
        field.setText("Fasted");
        assertEquals(0, results.getAdapter().getCount());
        field.setText("تَوَكَّلْتُ");
        assertEquals(2, results.getAdapter().getCount());

        // The first Arabic match is the third sentence of Du'a at Iftaar, so the reader opens
        // there at "PAGE 3 OF 3".
        TestApp.clickItem(results, 0);
        DetailActivity reader = TestApp.next(search, DetailActivity.class);
        assertEquals("Du'a at Iftaar", ((TextView) reader.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("PAGE 3 OF 3", ((TextView) reader.findViewById(R.id.txtGoToPage)).getText().toString());

        // a du'a's title opens the du'a at its first sentence
        field.setText("");
        // A query matching a du'a's title yields the title object itself, with its Arabic title,
        // and opening it shows the du'a from page 1.
        field.setText("Du'a of Laylat");
        JSONObject title = (JSONObject) results.getAdapter().getItem(0);
        assertEquals("دعاء ليلة القدر", JsonParser.getString(title, "arabic"));
        TestApp.clickItem(results, 0);
        reader = TestApp.next(search, DetailActivity.class);
        assertEquals("Du'a of Laylat al-Qadr", ((TextView) reader.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("PAGE 1 OF 2", ((TextView) reader.findViewById(R.id.txtGoToPage)).getText().toString());
    }

    @Test
    public void searchFromTheReaderLooksInTheOpenDuaAndMovesToTheChoice() {
        DetailActivity reader = TestApp.reader("LastNightsDuas", 0);
        reader.findViewById(R.id.btnSearch).performClick();
        // The reader starts the search for a result; the same intent is used below to deliver the
        // search's answer back.
        Intent request = shadowOf(reader).getNextStartedActivityForResult().intent;
        // Built from that intent, the search screen looks only in the open du'a, as the counts
        // below show.
        SearchActivity search = TestApp.show(SearchActivity.class, request);
        EditText field = (EditText) search.findViewById(R.id.txtSearch);
        ListView results = (ListView) search.findViewById(R.id.listSearch);
        field.setText("You");
        // the same du'a in "All Du'as" is not searched
        assertEquals(2, results.getAdapter().getCount());
        field.setText("You love");
        assertEquals(1, results.getAdapter().getCount());
        TestApp.clickItem(results, 0);
        // Choosing a result ends the search screen instead of opening a new reader.
        assertTrue(search.isFinishing());

        // Robolectric does not hand results back by itself, so the search's result code and intent
        // are passed to the reader here; the pager then moves to index 1, the chosen sentence.
        shadowOf(reader).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals(1, ((ViewPager) reader.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("PAGE 2 OF 2", ((TextView) reader.findViewById(R.id.txtGoToPage)).getText().toString());
    }
}
