package com.jalrevex.math.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalrevex.math.JalrevexApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File paths of picked images and the folder the app writes its images to. */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * The file path of a file:// uri, or of a content uri through its _data column; without one
     * (a document uri) its stream is copied into the image folder and the copy's path returned.
     */
    public static String getPath(Uri uri, Context context) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        if (path == null) {
            File copy = new File(getImageDir(), "picked_" + System.currentTimeMillis());
            path = copy.getPath();
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                    OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // An unreadable stream leaves no or a partial copy: no file, or no bitmap.
            }
        }
        return path;
    }

    /** The app's image folder, created if missing. */
    public static File getImageDir() {
        Context context = JalrevexApplication.getInstance();
        File root = context.getExternalFilesDir(null);
        File dir = new File(root != null ? root : context.getFilesDir(), "images");
        dir.mkdirs();
        return dir;
    }
}
