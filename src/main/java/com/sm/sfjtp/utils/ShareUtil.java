package com.sm.sfjtp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ShareUtil {
    public static boolean shareToWx(Context context, File file) {
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        return shareToWx(context, files, getMimeType(file));
    }

    public static boolean shareToWx(Context context, ArrayList<File> files, String mimeType) {
        ArrayList<Uri> uris = new ArrayList<>();
        int version = Build.VERSION.SDK_INT;
        for (File file : files) {
            if (version >= Build.VERSION_CODES.N) {
                uris.add(FileProvider.getUriForFile(context.getApplicationContext(), "com.sm.sfjtp.fileprovider", file));
            } else {
                uris.add(Uri.fromFile(file));
            }
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        if (uris.size() > 1) {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Requires at least one file; an empty list makes get(0) throw.
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        intent.setType(mimeType);
        // NEW_TASK lets the activity be started from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage("com.tencent.mm");

        boolean success = true;
        // resolveActivity returns null when no installed activity in the target package accepts
        // the intent, and that yields false.
        if (intent.resolveActivity(context.getPackageManager()) != null) context.startActivity(intent);
        else success = false;
        return success;
    }


    /**
     * Returns null for a missing file, a directory, or a name that is empty, ends in a dot or has
     * no dot. Otherwise it returns the lowercase text after the last dot, so "Score.PDF" gives
     * "pdf".
     */
    private static String getSuffix(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }
        String fileName = file.getName();
        if (fileName.equals("") || fileName.endsWith(".")) {
            return null;
        }
        int index = fileName.lastIndexOf(".");
        if (index != -1) {
            return fileName.substring(index + 1).toLowerCase(Locale.US);
        } else {
            return null;
        }
    }

    public static String getMimeType(File file) {
        String mimeType = "file/*";
        String suffix = getSuffix(file);
        if (suffix == null) {
            return mimeType;
        }
        MimeTypeMap singleton = MimeTypeMap.getSingleton();
        mimeType = singleton.getMimeTypeFromExtension(suffix);
        // An extension unknown to MimeTypeMap falls back to the generic type.
        if (mimeType == null || mimeType.isEmpty()) {
            return "file/*";
        }
        return mimeType;
    }
}
