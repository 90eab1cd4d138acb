/*
 * Acts as the home screen. Both click handlers take the clicked view and switch on its id.
 * btnClick opens a section for each button: most start ListActivity with a folderName extra that
 * ListActivity turns into its list. About opens a fixed htm page in WebViewActivity. Dua skips the
 * list and sends the first entry of the DuaIftaar folder straight to DetailActivity.
 * bottomBarBtn_Click handles the bottom bar: search, the about-app page, settings and bookmarks.
 */
package com.milevex.iduasramadhan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.milevex.iduasramadhan.utility.JsonParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * The folderName strings must match ListActivity exactly. "Nights", "OtherDuas" and
     * "EidUlFitr" select its special lists, while the rest are looked up as keys of AppManager
     * xmlFolders.
     */
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.btnAbout:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("htmlName", "About Month of Holy Ramadhan.htm");
                startActivity(intent);
                break;
            case R.id.btnDua:
                // Only index 0 of the DuaIftaar folder is used, so that folder is expected to hold
                // at least one entry.
                String json = JsonParser.getArray(AppManager.getInstanse().xmlFolders, "DuaIftaar").toString();
                ArrayList<JSONObject> arrDuaIftaar = JsonParser.getJsonObjectsList(json);
                Intent intentDuaIftaar = new Intent(this, DetailActivity.class);
                // The entry is passed as a JSON string under "info", the same way ListActivity
                // opens duas.
                intentDuaIftaar.putExtra("info", arrDuaIftaar.get(0).toString());
                startActivity(intentDuaIftaar);
                break;
            case R.id.btnShortDua:
                Intent intentShortDuas = new Intent(this, ListActivity.class);
                intentShortDuas.putExtra("folderName", "ShortDailyDuas");
                startActivity(intentShortDuas);
                break;
            case R.id.btnDailyDuas:
                Intent intentDailyDuas = new Intent(this, ListActivity.class);
                intentDailyDuas.putExtra("folderName", "DailyDuas");
                startActivity(intentDailyDuas);
                break;
            case R.id.btnDuaLastNights:
                Intent intentLastNightsDailyDuas = new Intent(this, ListActivity.class);
                intentLastNightsDailyDuas.putExtra("folderName", "LastNightsDuas");
                startActivity(intentLastNightsDailyDuas);
                break;
            case R.id.btnNights:
                Intent intentNightsOfQadr = new Intent(this, ListActivity.class);
                intentNightsOfQadr.putExtra("folderName", "Nights");
                startActivity(intentNightsOfQadr);
                break;
            case R.id.btnOtherDuas:
                Intent intentOtherDuas = new Intent(this, ListActivity.class);
                intentOtherDuas.putExtra("folderName", "OtherDuas");
                startActivity(intentOtherDuas);
                break;
            case R.id.btnEidUl:
                Intent intentEidUlFitr = new Intent(this, ListActivity.class);
                intentEidUlFitr.putExtra("folderName", "EidUlFitr");
                startActivity(intentEidUlFitr);
                break;
            case R.id.btn_new_one:
                Intent intentAllDuas = new Intent(this, ListActivity.class);
                // The space and apostrophe are part of the key and must match the xmlFolders entry
                // exactly.
                intentAllDuas.putExtra("folderName", "All Du'as");
                startActivity(intentAllDuas);
                break;
        }
    }

    /**
     * Unlike the bar in ListActivity there is no home case here, and a bookmarks case is added.
     */
    public void bottomBarBtn_Click(View v) {
        switch (v.getId()) {
            case R.id.btnSearch:
                Intent intentSearch = new Intent(this, SearchActivity.class);
                startActivity(intentSearch);
                break;
            case R.id.btnShia:
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("htmlName", "AboutThisApp.htm");
                startActivity(intent1);
                break;
            case R.id.btnSettingsBottom:
                Intent intent2 = new Intent(this, SettingsActivity.class);
                startActivity(intent2);
                break;
            case R.id.btnBookMarks:
                Intent intent3 = new Intent(this, BookMarksActivity.class);
                startActivity(intent3);
                break;
        }
    }
}
