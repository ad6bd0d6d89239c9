// Stand-in for Matisse (zhihu media picker, customised fork), which the Maven registry here does not serve.
// Written only from the app's call sites. The picking UI is the system picker (ACTION_GET_CONTENT).
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The options of one pick. forResult(code) starts the system picker; Matisse.obtainPathResult then applies
 * the types, the per-type limits and the filters set here to what came back. Options that only shape
 * Matisse's own grid (countable, capture, orientation, thumbnail scale, image engine, "original" toggle,
 * toolbar hiding) are kept but have no effect with the system picker.
 */
public final class SelectionCreator {
    final Matisse matisse;
    final Set<MimeType> mimeTypes;
    final boolean mediaTypeExclusive;
    final List<Filter> filters = new ArrayList<>();
    int maxImageSelectable = 1;
    int maxVideoSelectable = 1;
    boolean countable;
    boolean capture;
    CaptureStrategy captureStrategy;
    int orientation;
    float thumbnailScale = 0.5f;
    ImageEngine imageEngine;
    boolean originalEnable;
    int maxOriginalSizeMb = Integer.MAX_VALUE;
    boolean autoHideToolbar;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes.isEmpty() ? EnumSet.noneOf(MimeType.class) : EnumSet.copyOf(mimeTypes);
        this.mediaTypeExclusive = mediaTypeExclusive;
    }

    public SelectionCreator addFilter(Filter filter) {
        if (filter != null) filters.add(filter);
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        this.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        this.captureStrategy = strategy;
        return this;
    }

    /** At most maxImage images and maxVideo videos are returned. */
    public SelectionCreator maxSelectablePerMediaType(int maxImageSelectable, int maxVideoSelectable) {
        if (maxImageSelectable < 1 || maxVideoSelectable < 1) {
            throw new IllegalArgumentException("max selectable must be greater than or equal to one");
        }
        this.maxImageSelectable = maxImageSelectable;
        this.maxVideoSelectable = maxVideoSelectable;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        if (scale <= 0f || scale > 1f) throw new IllegalArgumentException("thumbnail scale must be in (0, 1]");
        this.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        this.originalEnable = enable;
        return this;
    }

    public SelectionCreator maxOriginalSize(int sizeMb) {
        this.maxOriginalSizeMb = sizeMb;
        return this;
    }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        this.autoHideToolbar = enable;
        return this;
    }

    /** Opens the system picker for the chosen types; the result comes back to onActivityResult(requestCode). */
    public void forResult(int requestCode) {
        boolean images = false, videos = false;
        List<String> mimes = new ArrayList<>();
        for (MimeType t : mimeTypes) {
            images |= t.isImage();
            videos |= t.isVideo();
            mimes.add(t.mime);
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (images && !videos) intent.setType("image/*");
        else if (videos && !images) intent.setType("video/*");
        else intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimes.toArray(new String[0]));
        int max = images && videos ? (mediaTypeExclusive ? Math.max(maxImageSelectable, maxVideoSelectable)
                : maxImageSelectable + maxVideoSelectable) : images ? maxImageSelectable : maxVideoSelectable;
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        Matisse.current = this;
        matisse.startForResult(intent, requestCode);
    }
}
