/*
 * Runs a byte-for-byte copy from one file to another off the UI thread, with a modal spinner shown
 * from onPreExecute until onPostExecute. The Boolean from doInBackground decides whether the
 * callback fires.
 */
package com.milevex.iduasramadhan.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picked file into place in the background, then calls back on the UI thread.
 */
public class CopyFileTask extends AsyncTask<String, Void, Boolean> {

    public interface CopyCallback {
        void onCopyCompleted();
    }

    private Context context;
    private File from;
    private File to;
    private CopyCallback callback;
    private ProgressDialog progressDialog;

    public CopyFileTask(Context context, File from, File to, CopyCallback callback) {
        this.context = context;
        this.from = from;
        this.to = to;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Indeterminate and not cancelable, so the user cannot close it while the copy runs;
        // onPostExecute is what dismisses it.
        progressDialog = ProgressDialog.show(context, null, "Copying...", true, false);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Any failure from here on, including one while opening the source, lands in the catch
            // below.
            InputStream input = new FileInputStream(from);
            OutputStream output = new FileOutputStream(to);
            try {
                byte[] data = new byte[8192];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
            } finally {
                // Closing in finally releases the streams even when a read or write throws partway
                // through the copy.
                output.close();
                input.close();
            }
            return true;
        } catch (Exception e) {
            Log.e("CopyFileTask", "Copy of " + from + " failed", e);
            // Whatever is at the target path is removed on failure, so a half-written copy does
            // not stay behind.
            to.delete();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean copied) {
        super.onPostExecute(copied);
        // The check keeps dismiss from running on a dialog that is no longer showing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A failed copy ends with only the log line; the callback runs only when the copy returned
        // true.
        if (copied && callback != null) {
            callback.onCopyCompleted();
        }
    }
}
