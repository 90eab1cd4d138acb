/*
 * Robolectric tests for the splash screen and the home screen. The splash test starts with no
 * AppManager, so the splash itself creates it. It sizes the images to the screen width, converts
 * the du'a data in the background and opens the home screen after three seconds of main-looper
 * time. The home test clicks each button and checks the screen and extra that its intent asks for.
 */
package com.milevex.iduasramadhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.milevex.iduasramadhan.utility.JsonParser;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 (start) and 2 (home). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashSizesImagesConvertsDuasAndOpensHomeAfterThreeSeconds() {
        // Only reset, not start: the AppManager is left for the splash to create and fill.
        TestApp.reset();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int width = splash.getResources().getDisplayMetrics().widthPixels;
        // The splash saves the screen width in the AppManager.
        assertEquals(width, AppManager.getInstanse().screenWidth);
        // img_splash_top is 400 x 200, img_splash_logo 300 x 100
        assertEquals((int) (width * 0.5f), splash.findViewById(R.id.imgTop).getLayoutParams().height);
        assertEquals((int) (width * (100f / 300f)), splash.findViewById(R.id.imgLogo).getLayoutParams().height);

        // Waits for the conversion AsyncTask, then runs what it posted to the main thread.
        TestApp.finishBackgroundWork();
        AppManager manager = AppManager.getInstanse();
        for (String folderName : manager.folderNames) {
            // Every folder name must have at least one converted entry in xmlFolders.
            assertTrue(folderName, JsonParser.getArray(manager.xmlFolders, folderName).length() > 0);
        }
        JSONObject iftaar = TestApp.dua("DuaIftaar", 0);
        assertEquals("Du'a at Iftaar", JsonParser.getString(JsonParser.getObject(iftaar, "title"), "english"));
        assertEquals("O Allah, for You I have fasted",
                JsonParser.getString(JsonParser.getJsonObjectsList(iftaar, "sentence").get(0), "english"));
        // After conversion, version "1.0" is saved in the "iDuas" preferences.
        assertEquals("1.0", splash.getSharedPreferences("iDuas", Context.MODE_PRIVATE).getString("version", ""));

        // At 2900 ms of looper time nothing has started and the splash is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // 100 ms more brings the total to 3000, when MainActivity starts and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        TestApp.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row is a button id, the screen it should start, and an extra key and value; a null
        // key means only the screen class is checked.
        Object[][] cases = {
                {R.id.btnAbout, WebViewActivity.class, "htmlName", "About Month of Holy Ramadhan.htm"},
                {R.id.btnShortDua, ListActivity.class, "folderName", "ShortDailyDuas"},
                {R.id.btnDailyDuas, ListActivity.class, "folderName", "DailyDuas"},
                {R.id.btnDuaLastNights, ListActivity.class, "folderName", "LastNightsDuas"},
                {R.id.btnNights, ListActivity.class, "folderName", "Nights"},
                {R.id.btnOtherDuas, ListActivity.class, "folderName", "OtherDuas"},
                {R.id.btnEidUl, ListActivity.class, "folderName", "EidUlFitr"},
                {R.id.btn_new_one, ListActivity.class, "folderName", "All Du'as"},
                {R.id.btnDua, DetailActivity.class, "info", TestApp.dua("DuaIftaar", 0).toString()},
                {R.id.btnShia, WebViewActivity.class, "htmlName", "AboutThisApp.htm"},
                {R.id.btnSearch, SearchActivity.class, null, null},
                {R.id.btnSettingsBottom, SettingsActivity.class, null, null},
                {R.id.btnBookMarks, BookMarksActivity.class, null, null},
        };
        for (Object[] c : cases) {
            main.findViewById((Integer) c[0]).performClick();
            // Every click's intent is taken off the queue, so each check sees only that button's
            // intent.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), intent.getComponent().getClassName());
            if (c[2] != null) {
                assertEquals(c[3], intent.getStringExtra((String) c[2]));
            }
        }
        // The Du'a Iftaar button's reader opens on the first du'a's first sentence.
        main.findViewById(R.id.btnDua).performClick();
        // TestApp.next builds DetailActivity with the intent the button just sent, so the title
        // shown comes from that intent's du'a.
        DetailActivity reader = TestApp.next(main, DetailActivity.class);
        assertEquals("Du'a at Iftaar", ((android.widget.TextView) reader.findViewById(R.id.txtTitle)).getText().toString());
    }
}
