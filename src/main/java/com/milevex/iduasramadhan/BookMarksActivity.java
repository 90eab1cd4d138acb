/*
 * Shows the bookmarks held by the AppManager singleton in a drag-sort list, lets the user remove
 * one, and opens DetailActivity for a tapped entry. The adapter reads
 * AppManager.getInstanse().bookMarks on every call instead of keeping a copy. Removing an entry
 * therefore replaces that array, saves it and notifies the adapter. onResume refreshes the list in
 * case another screen changed the bookmarks. AppManager must already have been created with a
 * context before this activity is shown.
 */
package com.milevex.iduasramadhan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevex.iduasramadhan.utility.JsonParser;
import com.mobeta.android.dslv.DragSortListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookMarksActivity extends Activity implements AdapterView.OnItemClickListener{

    private BookMarksAdapter adapter;
    /**
     * Rebuilds the array without index which. For example, with three bookmarks and which=1,
     * entries 0 and 2 remain. The change is saved immediately.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            JSONArray newBookmarks = new JSONArray();
            for(int i=0;i< AppManager.getInstanse().bookMarks.length();i++)
            {
                if(i!=which)
                newBookmarks.put(JsonParser.getObject(AppManager.getInstanse().bookMarks,i));
            }
            AppManager.getInstanse().bookMarks = newBookmarks;
            AppManager.getInstanse().save();
            adapter.notifyDataSetChanged();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_marks);
        findViewById(R.id.imgLogo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        DragSortListView list = (DragSortListView) findViewById(R.id.listBookmarks);
        list.setRemoveListener(onRemove);
        // The adapter field is assigned in the same expression so onRemove can notify it.
        list.setAdapter(adapter = new BookMarksAdapter());
        list.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes bookMarks directly, which works because the adapter shows that array in
        // order.
        JSONObject obj = JsonParser.getObject(AppManager.getInstanse().bookMarks,position);
        Intent intent = new Intent(this,DetailActivity.class);
        intent.putExtra("info",obj.toString());
        intent.putExtra("fromBookmark",true);
        startActivity(intent);
    }
    /**
     * Ids not listed here do nothing; Home uses CLEAR_TOP to return to an existing MainActivity by
     * finishing the activities above it.
     */
    public void bottomBarBtn_Click(View v)
    {
        switch (v.getId())
        {
            case R.id.btnHome:
            {
                Intent intent = new Intent(this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
            break;
            case R.id.btnSearch:
            {
                Intent intent = new Intent(this,SearchActivity.class);
                startActivity(intent);

            }
            break;
            case R.id.btnShia:
            {
                Intent intent = new Intent(this,WebViewActivity.class);
                intent.putExtra("htmlName","AboutThisApp.htm");
                startActivity(intent);
            }
            break;
            case R.id.btnSettingsBottom:
            {
                Intent intent = new Intent(this,SettingsActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    class BookMarksAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return AppManager.getInstanse().bookMarks.length();
        }

        @Override
        public JSONObject getItem(int position) {
            return JsonParser.getObject(AppManager.getInstanse().bookMarks,position);
        }

        @Override
        public long getItemId(int position) {
            // Every row gets id 0, so nothing may rely on item ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            ViewHolder holder = null;
            // A layout is inflated only for a new row; reused rows take their cached text views
            // from the tag.
            if(itemView == null)
            {
                itemView = getLayoutInflater().inflate(R.layout.item_list,null);
                holder = new ViewHolder();
                holder.txtTitleArabic = (TextView) itemView.findViewById(R.id.txtTitleArabic);
                holder.txtTitleEnglish = (TextView) itemView.findViewById(R.id.txtTitleEnglish);
                itemView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)itemView.getTag();
            }
            JSONObject obj = getItem(position);
            // The row shows the entry's "english" and "arabic" fields.
            holder.txtTitleEnglish.setText(JsonParser.getString(obj,"english"));
            holder.txtTitleArabic.setText(JsonParser.getString(obj,"arabic"));


            return itemView;
        }
    }

    public static class ViewHolder
    {
        TextView txtTitleArabic;
        TextView txtTitleEnglish;
    }
}
