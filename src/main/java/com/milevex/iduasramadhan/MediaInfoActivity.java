/*
 * Lists media files grouped by directory, limited to MP3 or MP4 entries by the "isMp3" extra, and
 * lets the user get each file. onCreate flattens AppManager arrMedia into rows holding header,
 * name and url, and records in headerPos the row where each directory first appears so the adapter
 * can show its header there. Tapping a row stores its url in a field and offers three options:
 * download it, pick a local file, or enter another link. The picked-file result arrives later in
 * onActivityResult, which copies the file to AppManager.getFile of the stored url. The adapter
 * shows a done icon when the file for a row's url exists. Removing a row through DragSortListView
 * deletes that file but keeps the row in the list.
 */
package com.milevex.iduasramadhan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevex.iduasramadhan.utility.CopyFileTask;
import com.milevex.iduasramadhan.utility.DownloadTask;
import com.milevex.iduasramadhan.utility.FileUtils;
import com.milevex.iduasramadhan.utility.JsonParser;
import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaInfoActivity extends Activity implements AdapterView.OnItemClickListener {
    private ArrayList<JSONObject> arrInfo;
    /**
     * Each value is the index of the first row of a directory. For example, directory A with two
     * matching entries followed by directory B gives [0, 2]. A directory that shows up again later
     * gets no second header.
     */
    private ArrayList<Integer> headerPos = new ArrayList<>();
    private MediaInfoAdapter adapterMediaInfo;
    /**
     * Request code that ties the file picker result back to this screen in onActivityResult.
     */
    private static final int PICK_FILE = 1000;
    private boolean isMp3;
    /**
     * The url of the last tapped row. onActivityResult relies on it, because the picker result
     * carries only the chosen file.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_info);

        // The extra must be present; it selects both the format filter here and the picker MIME
        // type.
        isMp3 = getIntent().getExtras().getBoolean("isMp3");

        arrInfo = new ArrayList<>();

        ArrayList<String> headers = new ArrayList<>();

        for (int i = 0; i < AppManager.getInstanse().arrMedia.size(); i++) {
            JSONObject obj = AppManager.getInstanse().arrMedia.get(i);

            // Every key except "directory" is an entry name that maps to an object of
            // format-to-url pairs.
            Iterator<String> iter = obj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                if (key.contentEquals("directory")) {
                    continue;
                }
                JSONObject urls = JsonParser.getObject(obj, key);
                if (isMp3) {
                    // Entries with no url for the chosen format are skipped and get no row.
                    if (urls.has("MP3")) {
                        String header = JsonParser.getString(obj, "directory");
                        if (!headers.contains(header)) {
                            headers.add(header);
                            // This is recorded before the row is added, so size() equals the index
                            // that row will take.
                            headerPos.add(arrInfo.size());
                        }
                        JSONObject newInfo = new JSONObject();
                        try {
                            newInfo.put("header", header);
                            newInfo.put("name", key);
                            newInfo.put("url", JsonParser.getString(urls, "MP3"));

                            arrInfo.add(newInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (urls.has("MP4")) {
                        String header = JsonParser.getString(obj, "directory");
                        if (!headers.contains(header)) {
                            headers.add(header);
                            headerPos.add(arrInfo.size());
                        }
                        // Same row shape as the MP3 branch, taking the MP4 url instead.
                        JSONObject newInfo = new JSONObject();
                        try {
                            newInfo.put("header", header);
                            newInfo.put("name", key);
                            newInfo.put("url", JsonParser.getString(urls, "MP4"));
                            arrInfo.add(newInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }

        DragSortListView list = (DragSortListView) findViewById(R.id.list);
        list.setRemoveListener(onRemove);
        list.setAdapter(adapterMediaInfo = new MediaInfoAdapter());
        list.setOnItemClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private DragSortListView.RemoveListener onRemove =
            new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    // Only the stored file is deleted; arrInfo is unchanged, so the row stays and
                    // the refresh switches its icon back to download.
                    String url = JsonParser.getString(arrInfo.get(which), "url");
                    File f = AppManager.getInstanse().getFile(url);
                    f.delete();
                    adapterMediaInfo.notifyDataSetChanged();
                }
            };

    ProgressDialog mProgressDialog;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject info = arrInfo.get(position);
        // Stored in the field as well as passed on, since the picker path reads it later in
        // onActivityResult.
        url = JsonParser.getString(info, "url");

        showOptionsDialog(url);
    }

    public void showOptionsDialog(final String url) {
        // "Cancel" at index 3 has no case, so choosing it only dismisses the dialog.
        final String[] OPTIONS = {"Download from here", "Choose from library", "Other link", "Cancel"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, OPTIONS);

        new AlertDialog.Builder(this)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The row's own url serves as both the origin and the download
                                // url.
                                downloadFile(url, url);
                                break;
                            case 1:
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                // The MIME filter follows the same isMp3 mode as the list.
                                intent.setType(isMp3 ? "audio/*" : "video/*");
                                startActivityForResult(intent, PICK_FILE);

                                break;
                            case 2:
                                showEnterURLDialog(url);
                                break;
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Nothing is started if the file for url already exists. originUrl goes to the task's
     * constructor and url to execute; on completion the list refreshes so the icons update.
     */
    public void downloadFile(String originUrl, String url) {
        File f = AppManager.getInstanse().getFile(url);
        if (!f.exists()) {
            new DownloadTask(this, new DownloadTask.DownLoadCallback() {
                @Override
                public void onDownloadCompleted(String url) {
                    adapterMediaInfo.notifyDataSetChanged();
                }
            }, originUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }
    }

    public void showEnterURLDialog(final String originUrl) {
        View view = LayoutInflater.from(this).inflate(R.layout.input_url, null);
        final EditText edtUrl = (EditText) view.findViewById(R.id.edt_url);
        edtUrl.setText(originUrl);
        // OK is wired as the negative button. Its listener is replaced in onShow, because the
        // buttons exist only after showing, and this lets an empty entry keep the dialog open.
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Enter other link").setView(view)
                .setNegativeButton("OK", null)
                .setNeutralButton("Cancel", null).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dl) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is trimmed, so input made only of spaces counts as empty and
                        // shows the error instead of starting a download.
                        String url = edtUrl.getText().toString().trim();
                        if (!TextUtils.isEmpty(url)) {
                            downloadFile(originUrl, url);
                            dialog.dismiss();
                        } else {
                            edtUrl.setError("Please enter your URL");
                        }
                    }
                });

                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_FILE) {
                // The path may be null or empty, and then nothing is copied; it is logged either
                // way.
                String path = FileUtils.getPath(MediaInfoActivity.this, data.getData());
                Log.d("MEDIA", String.valueOf(path));
                if (!TextUtils.isEmpty(path)) {
                    final File f = new File(path);
                    if (f.exists()) {
                        // The target is the file for the stored row url, the same file the adapter
                        // checks for that row's icon.
                        File newFile = AppManager.getInstanse().getFile(url);
                        // Copies the picked file into place in the background, then refreshes the
                        // list so the row shows as done.
                        new CopyFileTask(this, f, newFile, new CopyFileTask.CopyCallback() {
                            @Override
                            public void onCopyCompleted() {
                                adapterMediaInfo.notifyDataSetChanged();
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    }
                }
            }
        }
    }

    class MediaInfoAdapter extends BaseAdapter {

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
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored and a fresh row is inflated each time, so no header, icon or
            // listener carries over from another row.
            View view = getLayoutInflater().inflate(R.layout.item_media, null);

            TextView txtHeader = (TextView) view.findViewById(R.id.txtHeader);
            TextView txtName = (TextView) view.findViewById(R.id.txtName);
            ImageView imgDownload = (ImageView) view.findViewById(R.id.imgDownload);

            JSONObject info = getItem(position);

            txtHeader.setVisibility(View.GONE);
            // Only the first row of each directory shows its header text.
            if (headerPos.contains(position)) {
                txtHeader.setVisibility(View.VISIBLE);
                txtHeader.setText(JsonParser.getString(info, "header"));
            } else {
                txtHeader.setVisibility(View.GONE);
            }

            txtName.setText(JsonParser.getString(info, "name"));

            File f = AppManager.getInstanse().getFile(JsonParser.getString(info, "url"));
            // Rows whose file exists get no listener of their own. Rows still missing one get a
            // listener that calls onItemClick with a null parent, which onItemClick does not use.
            if (f.exists()) {
                imgDownload.setImageResource(R.drawable.icon_download_done);
            } else {
                imgDownload.setImageResource(R.drawable.icon_download);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(null, v, position, position);
                    }
                });
            }

            return view;
        }
    }
}
