/*
 * Works in three steps: onPreExecute shows a horizontal progress dialog, doInBackground streams
 * the response into a sibling ".part" file and renames it over the target, and onPostExecute
 * closes the dialog and hands the key on. Percentages go from the background thread through
 * publishProgress to onProgressUpdate on the UI thread. The returned key is the only signal of
 * success.
 */
package com.milevex.iduasramadhan.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milevex.iduasramadhan.AppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url into AppManager.getFile(key), where key is originUrl when one is given and the
 * url itself otherwise, so a file fetched from another link still counts as the item's own. A
 * file that is already there is not fetched again. The callback gets the key on the UI thread
 * and is not called when the download fails; a failed download leaves no partial file.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

    public interface DownLoadCallback {
        void onDownloadCompleted(String url);
    }

    private Context context;
    private DownLoadCallback callback;
    private String originUrl;
    private ProgressDialog progressDialog;

    public DownloadTask(Context context, DownLoadCallback callback) {
        this(context, callback, null);
    }

    public DownloadTask(Context context, DownLoadCallback callback, String originUrl) {
        this.context = context;
        this.callback = callback;
        this.originUrl = originUrl;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The horizontal style has to be set before show(); setProgress later moves the bar
        // between 0 and 100.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Downloading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        String url = params[0];
        String key = originUrl != null ? originUrl : url;
        File file = AppManager.getInstanse().getFile(key);
        if (file.exists()) {
            return key;
        }
        // Writing to a ".part" sibling keeps the target path absent until the whole body is in, so
        // the exists() check above never takes a partial download for a finished one.
        File partFile = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            // Any status other than 200 ends the task with null; the finally block below still
            // runs and disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // Is -1 when the server sends no length; then no progress is published and the bar
            // stays at 0.
            int length = connection.getContentLength();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(partFile);
            try {
                byte[] data = new byte[8192];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (length > 0) {
                        // total is a long so total * 100 cannot overflow on large files; e.g. 8192
                        // of 20000 bytes gives 819200 / 20000 = 40.
                        publishProgress((int) (total * 100 / length));
                    }
                    output.write(data, 0, count);
                }
            } finally {
                output.close();
                input.close();
            }
            // A failed rename counts as a failed download, so the callback is skipped.
            return partFile.renameTo(file) ? key : null;
        } catch (Exception e) {
            Log.e("DownloadTask", "Download of " + url + " failed", e);
            return null;
        } finally {
            // After a successful rename the ".part" path no longer exists, so this only removes
            // what a failed or aborted transfer left.
            partFile.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String key) {
        super.onPostExecute(key);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // null means the transfer failed or the status was not 200; a file that already existed
        // returns its key and still reaches the callback.
        if (key != null && callback != null) {
            callback.onDownloadCompleted(key);
        }
    }
}
