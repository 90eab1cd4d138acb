/*
 * Lists the entries of one folder, named by the "folderName" extra, and opens whatever entry is
 * tapped. Three names get special lists. "Nights" is built entirely in code, "OtherDuas" gets an
 * htm entry added after its folder items, and "EidUlFitr" gets one placed before them. Any other
 * name lists the folder's items from AppManager xmlFolders directly. Entries that have a "type"
 * are navigation items: "htm" opens name + ".htm" in WebViewActivity, and "folder" opens another
 * ListActivity with name as its folderName. Entries without a type are duas, shown by their title
 * and opened in DetailActivity. The adapter and the click handler both index arrInfo, so its order
 * is the display order.
 */
package com.milevex.iduasramadhan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milevex.iduasramadhan.utility.JsonParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Backs both the adapter rows and onItemClick positions.
     */
    private ArrayList<JSONObject> arrInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // This must exist before the helpers run, because the Nights and EidUlFitr helpers add to
        // it; the OtherDuas helper and the default branch replace it instead.
        arrInfo = new ArrayList<>();

        // The logo works as a back button.
        findViewById(R.id.imgLogo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The extra must be present. The comparisons below are exact and case-sensitive, so any
        // other spelling falls through to the xmlFolders lookup.
        String folderName = getIntent().getExtras().getString("folderName");

        if (folderName.contentEquals("Nights")) {
            initInfoForNights();
        } else if (folderName.contentEquals("OtherDuas")) {
            initInfoForOtherDuas(folderName);
        } else if (folderName.contentEquals("EidUlFitr")) {
            initInfoForEidUlFitr(folderName);
        } else {
            String json = JsonParser.getArray(AppManager.getInstanse().xmlFolders, folderName).toString();
            arrInfo = JsonParser.getJsonObjectsList(json);
        }


        ((ListView) findViewById(R.id.list)).setOnItemClickListener(this);
        ((ListView) findViewById(R.id.list)).setAdapter(new ListAdapter());
    }

    /**
     * The about page is added first, so it sits at the top, ahead of the folder's own items.
     */
    private void initInfoForEidUlFitr(String folderName) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "htm");
            obj.put("name", "About Eid-ul-Fitr");
            arrInfo.add(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        arrInfo.addAll(JsonParser.getJsonObjectsList(JsonParser.getArray(AppManager.getInstanse().xmlFolders, folderName).toString()));
    }

    private void initInfoForOtherDuas(String folderName) {
        // Assigning the list replaces the empty list from onCreate, and the page is then appended,
        // so it sits last.
        arrInfo = JsonParser.getJsonObjectsList(JsonParser.getArray(AppManager.getInstanse().xmlFolders, folderName).toString());
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "htm");
            obj.put("name", "Last Friday of Ramadahn");
            arrInfo.add(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every entry here comes from code and none from xmlFolders. The four "folder" names are
     * themselves folder names: tapping "19th Night of Ramadhan" starts a ListActivity with that
     * folderName, which takes the default xmlFolders branch.
     */
    private void initInfoForNights() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "htm");
            obj.put("name", "About Nights of Qadr");
            arrInfo.add(obj);

            JSONObject obj1 = new JSONObject();
            obj1.put("type", "folder");
            obj1.put("name", "19th Night of Ramadhan");
            arrInfo.add(obj1);

            JSONObject obj2 = new JSONObject();
            obj2.put("type", "folder");
            obj2.put("name", "21st Night of Ramadhan");
            arrInfo.add(obj2);

            JSONObject obj3 = new JSONObject();
            obj3.put("type", "folder");
            obj3.put("name", "23rd Night of Ramadhan");
            arrInfo.add(obj3);

            JSONObject obj4 = new JSONObject();
            obj4.put("type", "folder");
            obj4.put("name", "Common A'mal for Nights of Qadr");
            arrInfo.add(obj4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match the adapter because both read arrInfo.
        JSONObject obj = arrInfo.get(position);
        if (obj.has("type")) {
            // A type other than "htm" or "folder" matches no case, so the tap does nothing.
            switch (JsonParser.getString(obj, "type")) {
                case "htm":
                    Intent intent = new Intent(this, WebViewActivity.class);
                    // For example, "About Nights of Qadr" opens "About Nights of Qadr.htm".
                    String htmlName = JsonParser.getString(obj, "name") + ".htm";
                    intent.putExtra("htmlName", htmlName);
                    startActivity(intent);
                    break;
                case "folder":
                    Intent intent1 = new Intent(this, ListActivity.class);
                    String folderName = JsonParser.getString(obj, "name");
                    intent1.putExtra("folderName", folderName);
                    startActivity(intent1);
                    break;
            }
        } else {
            Intent intent = new Intent(this, DetailActivity.class);
            // The whole entry is serialized into the "info" extra, rather than an index or key.
            intent.putExtra("info", obj.toString());
            startActivity(intent);
        }
    }

    /**
     * Caches the two view lookups per row, so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView txtTitleArabic;
        TextView txtTitleEnglish;
    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrInfo.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return arrInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; callers use positions instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // A new row is inflated and gets its holder in its tag; a recycled row reuses the
            // holder stored there.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.item_list, null);
                holder = new ViewHolder();

                holder.txtTitleArabic = (TextView) view.findViewById(R.id.txtTitleArabic);
                holder.txtTitleEnglish = (TextView) view.findViewById(R.id.txtTitleEnglish);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            JSONObject obj = getItem(position);
            // Visibility is set in both branches because recycled rows keep whatever state the
            // previous entry left.
            if (obj.has("type")) {
                holder.txtTitleEnglish.setText(JsonParser.getString(obj, "name"));
                holder.txtTitleArabic.setVisibility(View.GONE);
            } else {
                holder.txtTitleArabic.setVisibility(View.VISIBLE);
                // Dua entries keep their English and Arabic text in a nested "title" object, not
                // at the top level.
                JSONObject title = JsonParser.getObject(obj, "title");
                holder.txtTitleEnglish.setText(JsonParser.getString(title, "english"));
                holder.txtTitleArabic.setText(JsonParser.getString(title, "arabic"));
            }

            return view;
        }
    }

    /**
     * Takes the clicked view and switches on its id. Home uses FLAG_ACTIVITY_CLEAR_TOP so that,
     * when MainActivity is already in the task, the screens stacked above it are closed instead of
     * a new copy being stacked.
     */
    public void bottomBarBtn_Click(View v) {
        switch (v.getId()) {
            case R.id.btnHome:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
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
        }
    }
}
