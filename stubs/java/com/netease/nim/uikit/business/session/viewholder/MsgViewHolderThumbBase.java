// Stand-in for the NetEase NIM UIKit module (com.netease.nim.uikit), which is not served here. Written only
// from the app's call sites, over the in-memory IM SDK stand-in; views are built in code (no resources).
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Base of message-list holders that show a thumbnail (pictures, videos). Subclasses name their
 * content layout, handle clicks and map a source file to its thumbnail. The holder is bound with
 * {@link #bind} and clicked with {@link #performItemClick}.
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

    public void bind(Context context, IMMessage message) {
        this.context = context;
        this.message = message;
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
