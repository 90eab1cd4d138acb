package com.milevex.iduasramadhan.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file behind a picked item's Uri.
 */
public class FileUtils {

    /**
     * A file: Uri gives its path, a content: Uri the media store's data column; anything else,
     * or a content Uri without that column, gives null.
     */
    public static String getPath(Context context, Uri uri) {
        // The literal's equalsIgnoreCase accepts a null scheme without throwing, and the check
        // ignores case.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws when the provider has no data column; the catch
                    // turns that into null.
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (Exception e) {
                // Any query failure is printed and ends in null, just as an unknown scheme does.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
