// Stand-in for Matisse (zhihu media picker, customised fork), which the Maven registry here does not serve.
// Written only from the app's call sites. The picking UI is the system picker (ACTION_GET_CONTENT).
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** Entry point: Matisse.from(activity|fragment).choose(types, exclusive)...forResult(code). */
public final class Matisse {
    /** The options of the last pick started, applied when its result is read. */
    static SelectionCreator current;

    private final Activity activity;
    private final Fragment fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    /**
     * Starts the options of a pick of these types. With mediaTypeExclusive a result holds images or videos,
     * not both (the type of the first picked item wins).
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    void startForResult(Intent intent, int requestCode) {
        if (fragment != null) fragment.startActivityForResult(intent, requestCode);
        else activity.startActivityForResult(intent, requestCode);
    }

    Context context() {
        Context c = fragment != null ? fragment.getContext() : activity;
        if (c == null) c = activity;
        return c == null ? null : c.getApplicationContext();
    }

    /**
     * The file paths of the items in a picker result (its data Uri, or its ClipData for a multiple pick).
     * Items of types the pick did not ask for, items over the per-type limits and items a filter refuses
     * (its cause is shown as a toast) are left out.
     */
    public static List<String> obtainPathResult(Intent data) {
        if (data == null) return Collections.emptyList();
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri u = clip.getItemAt(i).getUri();
                if (u != null) uris.add(u);
            }
        }
        if (uris.isEmpty() && data.getData() != null) uris.add(data.getData());

        SelectionCreator spec = current;
        Context context = spec != null ? spec.matisse.context() : null;
        List<String> paths = new ArrayList<>();
        int images = 0, videos = 0;
        Boolean pickedImages = null;
        for (Uri uri : uris) {
            String path = PathUtils.getPath(context, uri);
            if (path == null) continue;
            if (spec == null) {
                paths.add(path);
                continue;
            }
            String mime = null;
            if (context != null && "content".equals(uri.getScheme())) {
                try {
                    mime = context.getContentResolver().getType(uri);
                } catch (RuntimeException ignored) {
                    // unknown type: fall back to the file name
                }
            }
            MimeType type = MimeType.resolve(mime, path);
            if (type == null || !spec.mimeTypes.contains(type)) continue;
            boolean isImage = type.isImage();
            if (spec.mediaTypeExclusive) {
                if (pickedImages == null) pickedImages = isImage;
                else if (pickedImages != isImage) continue;
            }
            if (isImage ? images >= spec.maxImageSelectable : videos >= spec.maxVideoSelectable) continue;
            IncapableCause cause = null;
            if (context != null) {
                Item item = new Item(uri);
                for (Filter f : spec.filters) {
                    Set<MimeType> constrained = f.constraintTypes();
                    if (constrained != null && constrained.contains(type)) {
                        cause = f.filter(context, item);
                        if (cause != null) break;
                    }
                }
            }
            if (cause != null) {
                String message = cause.toString();
                if (message != null && !message.isEmpty()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                continue;
            }
            if (isImage) images++;
            else videos++;
            paths.add(path);
        }
        return paths;
    }
}
