// Stand-in for the NetEase NIM UIKit module (com.netease.nim.uikit), which is not served here. Written only
// from the app's call sites, over the in-memory IM SDK stand-in; views are built in code (no resources).
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Base of message-list holders that show a thumbnail (pictures, videos). Subclasses name their
 * content layout, handle clicks and map a source file to its thumbnail. The session screen inflates
 * the content with {@link #inflate}, binds it with {@link #bind} (the thumbnail goes into the
 * layout's first ImageView) and clicks it with {@link #performItemClick}.
 */
public abstract class MsgViewHolderThumbBase {
    protected final BaseMultiItemFetchLoadAdapter<?, ?> adapter;
    protected Context context;
    protected IMMessage message;

    public MsgViewHolderThumbBase(BaseMultiItemFetchLoadAdapter<?, ?> adapter) {
        this.adapter = adapter;
    }

    /** Layout resource of the message content. */
    protected abstract int getContentResId();

    /** Thumbnail path for a local source file (may be the file itself), or null for none. */
    protected abstract String thumbFromSourceFile(String path);

    protected void onItemClick() {
    }

    public View inflate(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getContentResId(), parent, false);
    }

    public void bind(Context context, IMMessage message) {
        this.context = context;
        this.message = message;
    }

    /** Binds the message and shows its thumbnail, if it has one, in the content view. */
    public void bind(View content, IMMessage message) {
        bind(content.getContext(), message);
        ImageView thumb = firstImage(content);
        String path = getThumbPath();
        if (thumb != null && path != null) {
            thumb.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    private static ImageView firstImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = firstImage(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void performItemClick() {
        onItemClick();
    }

    /** Thumbnail of the bound message's local file, or null. */
    public String getThumbPath() {
        if (message == null || !(message.getAttachment() instanceof FileAttachment)) {
            return null;
        }
        String path = ((FileAttachment) message.getAttachment()).getPath();
        return path == null ? null : thumbFromSourceFile(path);
    }
}
