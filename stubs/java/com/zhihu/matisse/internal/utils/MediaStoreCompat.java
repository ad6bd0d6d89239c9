// Stand-in for Matisse (zhihu media picker, customised fork), which the Maven registry here does not serve.
// Written only from the app's call sites. The picking UI is the system picker (ACTION_GET_CONTENT).
package com.zhihu.matisse.internal.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Starts a capture for result from an activity (or a fragment of it). With a strategy that carries a custom
 * intent, that intent is started and the caller reads the result from it (isDefault() is false). Otherwise
 * the system camera writes a new JPEG whose path is getCurrentPhotoPath().
 */
public class MediaStoreCompat {
    private final Activity activity;
    private final Fragment fragment;
    private CaptureStrategy captureStrategy;
    private String currentPhotoPath;

    public MediaStoreCompat(Activity activity) {
        this(activity, null);
    }

    public MediaStoreCompat(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setCaptureStrategy(CaptureStrategy strategy) {
        this.captureStrategy = strategy;
    }

    /** True when captures go to the system camera (the photo path is known here), false with a custom intent. */
    public boolean isDefault() {
        return captureStrategy == null || captureStrategy.customIntent == null;
    }

    /** The file the last system-camera capture writes to; null before one was started. */
    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    public void dispatchCaptureIntent(Context context, int requestCode) {
        if (!isDefault()) {
            start(new Intent(captureStrategy.customIntent), requestCode);
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ComponentName camera = capture.resolveActivity(context.getPackageManager());
        if (camera == null) return;
        File photo;
        try {
            photo = createImageFile(context);
        } catch (IOException e) {
            return;
        }
        currentPhotoPath = photo.getAbsolutePath();
        String authority = captureStrategy != null && captureStrategy.authority != null
                ? captureStrategy.authority : context.getPackageName() + ".fileprovider";
        Uri uri = FileProvider.getUriForFile(context, authority, photo);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(capture, requestCode);
    }

    private void start(Intent intent, int requestCode) {
        if (fragment != null) fragment.startActivityForResult(intent, requestCode);
        else activity.startActivityForResult(intent, requestCode);
    }

    private File createImageFile(Context context) throws IOException {
        String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File base;
        if (captureStrategy != null && captureStrategy.isPublic) {
            base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (base == null) base = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        File dir = captureStrategy != null && captureStrategy.directory != null
                ? new File(base, captureStrategy.directory) : base;
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, name);
        if (!file.exists() && !file.createNewFile()) throw new IOException("cannot create " + file);
        return file;
    }
}
