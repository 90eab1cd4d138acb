/*
 * Lets the user type text and lists the JSON entries whose arabic, english or transliteration
 * string contains it. The entries come either from a JSON array passed in the starting intent or,
 * without extras, from the title and sentence entries of every folder held by AppManager. Each
 * edit of the search box reaches doSearch through afterTextChanged, which rebuilds arrSearch and
 * refreshes SearchAdapter, which reads that list directly. Tapping a row either hands its position
 * back to the calling activity or opens DetailActivity, depending on how this activity was
 * started.
 */
package com.milevex.iduasramadhan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milevex.iduasramadhan.utility.JsonParser;
import com.milevex.iduasramadhan.utility.Typefaces;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.json.JSONObject;

public class SearchActivity extends Activity implements TextWatcher, AdapterView.OnItemClickListener{

	/**
	 * Current matches shown by the list; a search for text that holds the previous query narrows
	 * this when it is non-empty, any other search looks through everything again.
	 */
	private ArrayList<JSONObject> arrSearch = new ArrayList<JSONObject>();
	/**
	 * Query from the previous doSearch call, kept even when it was empty, so the next search can
	 * tell whether it only extends it.
	 */
	private String lastSearch = "";
	private SearchAdapter adapterSearch;
	private EditText txtSearch;
	/**
	 * Every entry that can be searched, filled once in onCreate and never filtered in place.
	 */
	private ArrayList<JSONObject> arrAll = new ArrayList<JSONObject>();
	/**
	 * Set when the intent carries any extras, and decides in onItemClick whether to return a
	 * result or open a detail screen.
	 */
	private boolean fromDetail=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		findViewById(R.id.imgLogo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		
		txtSearch = ((EditText)findViewById(R.id.txtSearch));
		txtSearch.addTextChangedListener(this);
		
		txtSearch.setTypeface(Typefaces.get(this,"Raleway-Regular.otf"));
		
		((ListView)findViewById(R.id.listSearch)).setOnItemClickListener(this);
		((ListView)findViewById(R.id.listSearch)).setAdapter(adapterSearch = new SearchAdapter());
		
		// Any extras bundle takes this branch, so a caller must put the JSON array under arrInfo
		// whenever it adds extras.
		if(getIntent().getExtras()!=null){
			fromDetail=true;
			arrAll = JsonParser.getJsonObjectsList(getIntent().getExtras().getString("arrInfo"));
		}else{
			// For each folder in folderNames order, the title entries of each object are added
			// before its sentence entries.
			for(String folderName:AppManager.getInstanse().folderNames){
				ArrayList<JSONObject> arr = JsonParser.getJsonObjectsList(JsonParser.getArray(AppManager.getInstanse().xmlFolders, folderName).toString());
				for(JSONObject obj: arr){
					ArrayList<JSONObject> title = JsonParser.getJsonObjectsList(obj, "title");
					arrAll.addAll(title);
					ArrayList<JSONObject> sentence = JsonParser.getJsonObjectsList(obj, "sentence");
					arrAll.addAll(sentence);
				}
			}
		}
	}
	


	class SearchAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return arrSearch.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return arrSearch.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick looks rows up by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			// Rows are inflated and their two TextViews cached in the tag only when no recycled
			// view is given; recycled rows reuse the cached holder.
			if(v == null){
				v = getLayoutInflater().inflate(R.layout.item_list, null);
				holder = new ViewHolder();
				holder.txtTitleArabic = ((TextView) v.findViewById(R.id.txtTitleArabic));
				holder.txtTitleEnglish = ((TextView) v.findViewById(R.id.txtTitleEnglish));
				
				v.setTag(holder);
			}else
				holder = (ViewHolder) v.getTag();
			
			JSONObject obj = getItem(position);
			holder.txtTitleEnglish.setText(JsonParser.getString(obj, "english"));
			holder.txtTitleArabic.setText(JsonParser.getString(obj, "arabic"));
			
			return v;
		}
		
	}
	public static class ViewHolder{
		TextView txtTitleEnglish;
		TextView txtTitleArabic;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		doSearch(s.toString());
	}



	/**
	 * Matching uses String.contains, so it is case-sensitive. An empty query clears the list.
	 * Typing "ab" then "abc" filters the "ab" results, because "abc" contains "ab"; going back
	 * from "abc" to "ab" searches arrAll again.
	 */
	private void doSearch(final String newText) {
		ArrayList<JSONObject> arrResult = new ArrayList<JSONObject>();
		
		if(newText.length() == 0){
			arrSearch = arrResult;
			adapterSearch.notifyDataSetChanged();
		}else{
			
			Predicate<JSONObject> predicate = new Predicate<JSONObject>() {
				
	
				@Override
				public boolean apply(JSONObject obj) {
					return JsonParser.getString(obj, "arabic").contains(newText)||
							JsonParser.getString(obj, "english").contains(newText)||
							JsonParser.getString(obj, "transliteration").contains(newText);
				}
			};
			
			Collection<JSONObject>  objects;
			
			// Narrow the previous results when there are any and the query holds the previous one,
			// otherwise search everything
			if(arrSearch.size() > 0 && newText.contains(lastSearch)){
				// Collections2.filter returns a live view over its source, and asking for its size
				// runs the predicate over every element.
				objects = Collections2.filter(arrSearch, predicate);
			}else
				objects = Collections2.filter(arrAll, predicate);
			
			
			// The view is copied into a new list before arrSearch is replaced, so the results no
			// longer depend on the list they were filtered from.
			if(objects.size() > 0){
				JSONObject[] jObjArray = new JSONObject[objects.size()];
				objects.toArray(jObjArray);
				arrResult = new ArrayList<JSONObject>(Arrays.asList(jObjArray));
			}
			
			
			arrSearch = arrResult;
			adapterSearch.notifyDataSetChanged();
		}
		lastSearch = newText;
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes arrSearch, the same list the adapter shows.
		JSONObject obj = arrSearch.get(position);
		if(fromDetail){
			Intent in = new Intent();
			// The pos extra is the entry's number minus one, so number 1 is sent as 0.
			in.putExtra("pos", JsonParser.getInt(obj, "number")-1);
			setResult(RESULT_OK, in);
			finish();
		}else{
			Intent in = new Intent(this, DetailActivity.class);
			in.putExtra("pos", JsonParser.getInt(obj, "number")-1);
			in.putExtra("info", obj.toString());
			in.putExtra("fromSearch", true);
			startActivity(in);
		}
	}

	/**
	 * Dispatches bottom-bar clicks by view id; ids other than these three do nothing.
	 */
	public void bottomBarBtn_Click(View v){
		switch(v.getId()){
		case R.id.btnHome:
			Intent in = new Intent(this, MainActivity.class);
			// With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
			// activities above it are closed.
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			break;
		case R.id.btnShia:
			in = new Intent(this, WebViewActivity.class);
			in.putExtra("htmlName", "AboutThisApp.htm");
			startActivity(in);
			break;
		case R.id.btnSettingsBottom:
			in = new Intent(this, SettingsActivity.class);
			startActivity(in);
			break;
		}
	}
	
}
