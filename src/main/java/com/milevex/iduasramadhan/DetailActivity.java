/*
 * Shows one supplication's sentences, loaded from the launching intent, either as a scrolling list
 * of rows or as a swipeable pager with one page per sentence, and lets the user jump to a page,
 * share, bookmark, search, and play audio or video. The zero-based index currentPos is the shared
 * cursor: swipes, the page dialog, list scrolling and search results write it, and sharing,
 * bookmarking and view switching read it. The fromBookmark flag marks a position that was set
 * explicitly, so the next switch to the pager keeps that position instead of reading it from the
 * list. Media URLs are looked up by title in AppManager, stored as button tags, and downloaded
 * through DownloadTask before playback.
 */
package com.milevex.iduasramadhan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.milevex.iduasramadhan.utility.DownloadTask;
import com.milevex.iduasramadhan.utility.FB;
import com.milevex.iduasramadhan.utility.JsonParser;
import com.milevex.iduasramadhan.utility.Typefaces;
import com.facebook.AppEventsLogger;
import com.facebook.Session;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends FragmentActivity {

	/**
	 * Facebook helper; sharing first authenticates through it and posts from the callback.
	 */
	private FB fb;

	/**
	 * Sentence objects for the current supplication; the index in this list is the page number
	 * minus one, and both adapters read it directly.
	 */
	private ArrayList<JSONObject> arrInfo = new ArrayList<JSONObject>();

	private ListView listView;
	private ViewPager pager;
	private View layShare;
	private View layVideo;
	private ImageButton btnViewType;
	private VideoView videoView;
	private View btnCloseVideoView;
	private TextView txtGoToPage;

	/**
	 * Zero-based index of the sentence in focus; after any assignment, the pager, the page label
	 * and the list selection are only updated where the code does so explicitly.
	 */
	private int currentPos = 0;
	/**
	 * True when currentPos was set explicitly, from search or bookmark extras or a search result;
	 * the next switch to pager mode uses it once and clears it.
	 */
	private boolean fromBookmark = false;
	/**
	 * Null until the first audio download completes, and set back to null on a failed prepare or
	 * on destroy; null makes the next audio tap start a download.
	 */
	private MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail);

		fb = new FB(this);

		layShare = findViewById(R.id.layShare);
		layVideo = findViewById(R.id.layVideo);
		videoView = (VideoView) findViewById(R.id.videoView);
		btnCloseVideoView = findViewById(R.id.btnCloseVideoView);
		// Closing the video hides the overlay and stops playback; onBackPressed triggers this
		// through performClick, so both routes behave the same.
		btnCloseVideoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layVideo.setVisibility(View.INVISIBLE);
				videoView.stopPlayback();
			}
		});

		btnViewType = (ImageButton) findViewById(R.id.btnViewType);

		txtGoToPage = (TextView) findViewById(R.id.txtGoToPage);
		txtGoToPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final EditText input = new EditText(DetailActivity.this);
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				// Alert Dialog
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(DetailActivity.this);
				alertDialog.setTitle("Title");
				alertDialog.setMessage("Please enter page number");
				alertDialog.setView(input);
				// set Positive Button
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Pages are shown to the user starting at 1; a number past the last page opens
						// the last one, and an empty field changes nothing.
						try {
							// For example, with 5 sentences an entry of 0 opens index 0 and an
							// entry of 9 opens index 4; a number too large for an int also throws
							// and leaves the page unchanged.
							currentPos = Math.min(arrInfo.size() - 1, Math.max(0, Integer.parseInt(input.getText().toString()) - 1));
						} catch (NumberFormatException e) {
							return;
						}
						pager.setCurrentItem(currentPos);
					}
				});
				// set Negative Button
				alertDialog.setNegativeButton("Cancel", null);
				// Showing Alert Dialog
				alertDialog.show();
			}
		});

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);

		findViewById(R.id.imgLogo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Three entry routes, chosen by extras in this order; each route requires the intent to
		// carry extras, and each one reads the JSON string "info".
		if (getIntent().getExtras().getBoolean("fromSearch", false)) {
			fromBookmark = true;

			currentPos = getIntent().getExtras().getInt("pos");
			try {
				JSONObject info = new JSONObject(getIntent().getExtras().getString("info"));
				String strTitle = info.getString("title");
				// The folder named by info is fetched from AppManager.xmlFolders, and the first
				// entry whose English title equals info's title supplies the sentences; if none
				// match, arrInfo stays empty.
				ArrayList<JSONObject> arrInfo = JsonParser.getJsonObjectsList(JsonParser.getArray(
						AppManager.getInstanse().xmlFolders, JsonParser.getString(info, "folderName")).toString());
				for (JSONObject jsonObject : arrInfo) {
					if (jsonObject.getJSONObject("title").getString("english").contentEquals(strTitle)) {
						this.arrInfo = JsonParser.getJsonObjectsList(jsonObject, "sentence");
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		else if (getIntent().getExtras().getBoolean("fromBookmark", false)) {
			fromBookmark = true;

			try {
				JSONObject info = new JSONObject(getIntent().getExtras().getString("info"));
				String strTitle = info.getString("title");
				ArrayList<JSONObject> arrInfo = JsonParser.getJsonObjectsList(JsonParser.getArray(
						AppManager.getInstanse().xmlFolders, JsonParser.getString(info, "folderName")).toString());
				for (JSONObject jsonObject : arrInfo) {
					if (jsonObject.getJSONObject("title").getString("english").contentEquals(strTitle)) {
						this.arrInfo = JsonParser.getJsonObjectsList(jsonObject, "sentence");
						// Bookmarked sentences store a one-based number, so number 3 opens index
						// 2.
						currentPos = JsonParser.getInt(info, "number") - 1;
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		else {
			try {
				JSONObject info = new JSONObject(getIntent().getExtras().getString("info"));
				Log.d("Info", "info = " + info.toString());
				// Opened from a list, info itself is the supplication and holds its own sentence
				// array.
				arrInfo = JsonParser.getJsonObjectsList(info, "sentence");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			currentPos = getIntent().getExtras().getInt("pos");
		}

		// arrInfo must hold at least one sentence here, because the first sentence's title names
		// the screen and is also the key for the media lookup below.
		txtTitle.setText(JsonParser.getString(arrInfo.get(0), "title"));

		// Line By Line List View
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new DetailListAdapter());

		// Full Paragraph View
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new DetailFragmentPagerAdapter(getSupportFragmentManager()));
		// Keeps currentPos and the page label in step with both swipes and programmatic
		// setCurrentItem calls.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPos = position;
				txtGoToPage.setText("PAGE " + (currentPos + 1) + " OF " + arrInfo.size());
			}
		});
		pager.setCurrentItem(currentPos);

		// Label to Show Page Number
		txtGoToPage.setText("PAGE " + (currentPos + 1) + " OF " + arrInfo.size());

		// Check For Media Files
		for (int i = 0; i < AppManager.getInstanse().arrMedia.size(); i++) {
			JSONObject obj = AppManager.getInstanse().arrMedia.get(i);
			if (obj.has(txtTitle.getText().toString())) {
				obj = JsonParser.getObject(obj, txtTitle.getText().toString());
				if (obj.has("MP3")) {
					findViewById(R.id.btnMp3).setTag(JsonParser.getString(obj, "MP3"));
					findViewById(R.id.btnMp3).setVisibility(View.VISIBLE);
				}
				if (obj.has("MP4")) {
					findViewById(R.id.btnVideo).setTag(JsonParser.getString(obj, "MP4"));
					findViewById(R.id.btnVideo).setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops and releases the audio so it does not outlive this screen.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The selection is set to the opposite of the saved preference, because the btnViewType
		// branch in topBarBtn_Click flips it again; after the click the list shows when
		// viewLineByLine is true.
		btnViewType.setSelected(!AppManager.getInstanse().viewLineByLine);
		btnViewType.performClick();

		((DetailListAdapter) listView.getAdapter()).notifyDataSetChanged();

		// Reports app activation to the Facebook SDK, using the app id from resources.
		AppEventsLogger.activateApp(this, getResources().getString(R.string.app_id));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The share panel's x position was computed from the share button's position under the old
		// layout, so the panel is hidden rather than left misplaced.
		layShare.setVisibility(View.INVISIBLE);
	}

	/**
	 * Each share target hides the panel first, then dispatches on the clicked view's id.
	 */
	public void btnShareTo_Click(View v) {
		layShare.setVisibility(View.INVISIBLE);
		switch (v.getId()) {
		case R.id.btnEmail:
			shareToEmail();
			break;
		case R.id.btnFB:
			shareToFB();
			break;

		case R.id.btnWhatsApp:
			shareToWhatsApp();
			break;

		case R.id.btnTwitter:
			shareToTwitter();
			break;

		default:
			break;
		}
	}

	private void shareToEmail() {
		// In list mode, the last visible row is the sentence that gets shared.
		// getLastVisiblePosition can return -1 when no row is laid out, so the index is clamped to
		// 0. The other share methods repeat this step.
		if (listView.getVisibility() == View.VISIBLE) {
			currentPos = listView.getLastVisiblePosition();
		}
		if (currentPos < 0) {
			currentPos = 0;
		}
		JSONObject info = arrInfo.get(currentPos);

		String body = JsonParser.getString(info, "english") + "\n\n";
		body += "https://play.google.com/store/apps/details?id=com.milevex.iduasramadhan&hl=en";

		AppManager.getInstanse().sendEmail(DetailActivity.this, body, "", "");
	}

	private void shareToFB() {
		// Position and text are read inside the callback, after login completes, so the post
		// reflects what is on screen at that moment.
		fb.authenticate(new FB.Callback() {

			@Override
			public void call(final Object data) {
				super.call(data);

				if (listView.getVisibility() == View.VISIBLE) {
					currentPos = listView.getLastVisiblePosition();
				}
				if (currentPos < 0) {
					currentPos = 0;
				}
				JSONObject info = arrInfo.get(currentPos);

				String description = JsonParser.getString(info, "english");
				String title = JsonParser.getString(info, "title");
				String link = "https://play.google.com/store/apps/details?id=com.milevex.iduasramadhan&hl=en";

				fb.post("", title, "", description, link, "", new FB.Callback());
			}
		});
	}

	private void shareToTwitter() {
		if (listView.getVisibility() == View.VISIBLE) {
			currentPos = listView.getLastVisiblePosition();
		}
		if (currentPos < 0) {
			currentPos = 0;
		}
		JSONObject info = arrInfo.get(currentPos);

		String description = JsonParser.getString(info, "english");
		String title = JsonParser.getString(info, "title");
		String link = "https://play.google.com/store/apps/details?id=com.milevex.iduasramadhan&hl=en";

		// The text reaches TwitterActivity through its static fields, which must be set before the
		// activity starts.
		TwitterActivity.title = title;
		TwitterActivity.description = description;
		TwitterActivity.submitedUrl = link;

		Intent i = new Intent(DetailActivity.this, TwitterActivity.class);
		startActivity(i);
	}

	private void shareToWhatsApp() {
		if (listView.getVisibility() == View.VISIBLE) {
			currentPos = listView.getLastVisiblePosition();
		}
		if (currentPos < 0) {
			currentPos = 0;
		}

		JSONObject info = arrInfo.get(currentPos);
		String body = JsonParser.getString(info, "title") + "\n" + JsonParser.getString(info, "english")
				+ "\nhttps://play.google.com/store/apps/details?id=com.milevex.iduasramadhan&hl=en";

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, body);
		sendIntent.setType("text/plain");
		// Targeting the WhatsApp package sends the text straight to that app and skips the system
		// chooser.
		sendIntent.setPackage("com.whatsapp");
		startActivity(sendIntent);
	}

	/**
	 * While a video is showing, back only closes the video; a second press leaves the screen.
	 */
	public void onBackPressed() {
		if (layVideo.getVisibility() == View.VISIBLE) {
			btnCloseVideoView.performClick();
		} else {
			super.onBackPressed();
		}
	}

	public void topBarBtn_Click(View v) {
		switch (v.getId()) {
		case R.id.btnHelp:
			WebView webView = new WebView(this);
			String html = "<img src = \"%s\" width = 17px height = 15px> To listen to any item, use the speaker icon. The file will automatically download.<br><br><img src = \"%s\" width = 17px height = 14px> To watch any item, use the video icon.<br><br>You can view supplication either line by line or full. Use the buttons on the top of the screen to toggle.<br><br>You can alternatively use the settings option and set the app up to your preferences<br><br>If you have any questions, please contact us at info@support.example";
			// The two placeholders become asset image names, which the WebView resolves against
			// the android_asset base URL given below.
			html = String.format(html, "icon_mp3.png", "icon_video.png");
			webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(DetailActivity.this);
			alertDialog.setView(webView);
			alertDialog.setTitle("HELP");
			alertDialog.setPositiveButton("OK", null);
			alertDialog.show();
			break;

		case R.id.btnViewType:
			// Captured before the visibility changes below, because the list is hidden afterwards
			// and would no longer report as shown.
			boolean listShown = listView.isShown();
			btnViewType.setSelected(!btnViewType.isSelected());
			if (btnViewType.isSelected()) {
				btnViewType.setImageResource(R.drawable.btn_view_line);
				listView.setVisibility(View.VISIBLE);
				pager.setVisibility(View.INVISIBLE);
				txtGoToPage.setVisibility(View.INVISIBLE);
				// Entering list mode scrolls so the current sentence is visible.
				listView.setSelection(currentPos);
			} else {
				btnViewType.setImageResource(R.drawable.btn_view_full);
				listView.setVisibility(View.INVISIBLE);
				pager.setVisibility(View.VISIBLE);
				txtGoToPage.setVisibility(View.VISIBLE);
				// Leaving the list on screen, its last visible row decides which page to open. Coming
				// from a bookmark, search result or the search screen, currentPos was set explicitly,
				// so it is used once and the flag is cleared. A resume in pager mode keeps currentPos.
				if (!fromBookmark && listShown) {
					currentPos = listView.getLastVisiblePosition();
					pager.setCurrentItem(currentPos);
				} else {
					fromBookmark = false;
					pager.setCurrentItem(currentPos);
				}
			}
			break;

		case R.id.btnBack:
			onBackPressed();
			break;

		case R.id.btnMp3:

			// Once a player exists, the button toggles between pause and resume; the first tap
			// downloads the file and then starts playback from the download callback.
			if (player != null) {
				if (player.isPlaying()) {
					player.pause();
				} else {
					player.start();
				}
			} else {
				String url = (String) v.getTag();
				new DownloadTask(this, new DownloadTask.DownLoadCallback() {

					@Override
					public void onDownloadCompleted(String url) {
						// Plays from the local file that AppManager maps the downloaded URL to;
						// prepare runs synchronously on this callback.
						File audioFile = AppManager.getInstanse().getFile(url);
						try {
							player = new MediaPlayer();
							player.setDataSource(audioFile.getAbsolutePath());
							player.prepare();
							player.start();
						} catch (Exception e) {
							Log.e("myLogs", String.valueOf(e.getLocalizedMessage()));
							// A player that failed to prepare is dropped, so the next tap tries again.
							player.release();
							player = null;
						}
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
			}
			break;

		case R.id.btnVideo:
			// Audio is paused so it does not play over the video.
			if (player != null && player.isPlaying()) {
				player.pause();
			}
			String url = (String) v.getTag();
			new DownloadTask(this, new DownloadTask.DownLoadCallback() {

				@Override
				public void onDownloadCompleted(String url) {
					File videoFile = AppManager.getInstanse().getFile(url);
					layVideo.setVisibility(View.VISIBLE);
					videoView.setMediaController(new MediaController(DetailActivity.this));
					videoView.setVideoURI(Uri.fromFile(videoFile));
					videoView.start();
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
			break;

		default:
			break;
		}
	}

	public void bottomBarBtn_Click(View v) {
		switch (v.getId()) {
		// A bookmark counts as a duplicate when both its title matches and its one-based number
		// minus one equals currentPos. For example, a stored number of 4 blocks a second bookmark
		// of index 3 with the same title.
		case R.id.btnAddBookMarks:
			if (listView.getVisibility() == View.VISIBLE) {
				currentPos = listView.getLastVisiblePosition();
			}
			JSONObject info = arrInfo.get(currentPos);
			JSONObject obj;
			String title = JsonParser.getString(info, "title");
			for (int i = 0; i < AppManager.getInstanse().bookMarks.length(); i++) {
				obj = JsonParser.getObject(AppManager.getInstanse().bookMarks, i);
				if (title.contentEquals(JsonParser.getString(obj, "title"))) {
					int number = JsonParser.getInt(obj, "number") - 1;
					if (number == currentPos) {
						Toast.makeText(DetailActivity.this,
								"This Du'a already marked as Bookmark. You can access it from under \"Bookmark\" menu.",
								Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
			// The sentence object itself is stored; its "number" field is what the bookmark route
			// in onCreate later reads back.
			AppManager.getInstanse().bookMarks.put(info);
			AppManager.getInstanse().save();
			Toast.makeText(DetailActivity.this,
					"This Du'a was marked as Bookmark. You can access it from under \"Bookmark\" menu.",
					Toast.LENGTH_LONG).show();
			break;

		case R.id.btnShare:
			if (layShare.getVisibility() == View.VISIBLE) {
				layShare.setVisibility(View.INVISIBLE);
			} else {
				// Centres the panel over the share button. For example, with the button at x 300,
				// button width 100 and panel width 400, the panel is placed at 300 + 50 - 200 =
				// 150.
				layShare.setX(v.getX() + v.getWidth() / 2 - layShare.getWidth() / 2);
				layShare.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.btnHome:
			Intent i = new Intent(this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;

		case R.id.btnSearch:
			Intent intent = new Intent(this, SearchActivity.class);
			JSONArray arr = new JSONArray();
			// The full sentence list is passed as one JSON string; the index picked in
			// SearchActivity comes back through onActivityResult.
			for (int j = 0; j < arrInfo.size(); j++) {
				arr.put(arrInfo.get(j));
			}
			intent.putExtra("arrInfo", arr.toString());
			startActivityForResult(intent, 200);
			break;

		case R.id.btnSettings:
			Intent intent2 = new Intent(this, SettingsActivity.class);
			startActivity(intent2);
			break;

		case R.id.btnBookMarks:
			Intent intent1 = new Intent(this, BookMarksActivity.class);
			startActivity(intent1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the search screen is started for a result here, so an OK result carries a sentence
		// index. fromBookmark is set so that the next switch to pager mode keeps this index.
		if (resultCode == RESULT_OK) {
			fromBookmark = true;
			currentPos = data.getExtras().getInt("pos");
			pager.setCurrentItem(currentPos);
			listView.setSelection(currentPos);
		}

		// Forwards every result to the active Facebook session, so a login started while sharing
		// can finish.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * Builds one DetailFragment per sentence and hands it the sentence object at that position.
	 */
	private class DetailFragmentPagerAdapter extends FragmentPagerAdapter {

		public DetailFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			DetailFragment frag = new DetailFragment();
			frag.info = arrInfo.get(position);
			return frag;
		}

		@Override
		public int getCount() {
			return arrInfo.size();
		}

	}

	/**
	 * Builds the line-by-line rows, showing the Arabic, translation and transliteration texts
	 * according to the current AppManager settings.
	 */
	private class DetailListAdapter extends BaseAdapter {

		/**
		 * Base text sizes, read when a row is inflated fresh from its layout. The user's size
		 * setting is added to these bases, so rebinding a recycled row does not keep enlarging the
		 * text.
		 */
		private float fontSize;
		private float fontSizeArabic;

		public int getCount() {
			return arrInfo.size();
		}

		public JSONObject getItem(int position) {
			return arrInfo.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View view, ViewGroup viewgroup) {
			ViewHolder holder;
			JSONObject info;

			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_detail, null);
				holder = new ViewHolder();
				holder.txtTitleArabic = (TextView) view.findViewById(R.id.txtTitleArabic);
				holder.txtTitleEnglish = (TextView) view.findViewById(R.id.txtTitleEnglish);
				holder.txtTitleTransliteration = (TextView) view.findViewById(R.id.txtTitleTransliteration);
				fontSize = holder.txtTitleTransliteration.getTextSize();
				fontSizeArabic = holder.txtTitleArabic.getTextSize();
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			info = getItem(position);

			// Each bind rereads visibility, size and font from AppManager. Hidden texts use GONE
			// so that they take no space in the row.
			if (AppManager.getInstanse().needArabic) {
				holder.txtTitleArabic.setVisibility(View.VISIBLE);
				holder.txtTitleArabic.setText(JsonParser.getString(info, "arabic"));
				holder.txtTitleArabic.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeArabic
						+ AppManager.getInstanse().arabicFontSize);
			} else {
				holder.txtTitleArabic.setVisibility(View.GONE);
			}

			if (AppManager.getInstanse().needTranslation) {
				holder.txtTitleEnglish.setVisibility(View.VISIBLE);
				holder.txtTitleEnglish.setText(JsonParser.getString(info, "english"));
				holder.txtTitleEnglish.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize
						+ AppManager.getInstanse().fontSize);
				holder.txtTitleEnglish.setTypeface(Typefaces.get(DetailActivity.this, AppManager.getInstanse().fontName));
			} else {
				holder.txtTitleEnglish.setVisibility(View.GONE);
			}
			if (AppManager.getInstanse().needTransliteration) {
				holder.txtTitleTransliteration.setVisibility(View.VISIBLE);
				holder.txtTitleTransliteration.setText(JsonParser.getString(info, "transliteration"));
				holder.txtTitleTransliteration.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize
						+ AppManager.getInstanse().fontSize);
				holder.txtTitleTransliteration.setTypeface(Typefaces.get(DetailActivity.this,
						AppManager.getInstanse().fontName));
			} else {
				holder.txtTitleTransliteration.setVisibility(View.GONE);
			}

			return view;
		}
	}

	/**
	 * Caches a row's three text views in its tag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {

		TextView txtTitleArabic;
		TextView txtTitleEnglish;
		TextView txtTitleTransliteration;
	}
}
