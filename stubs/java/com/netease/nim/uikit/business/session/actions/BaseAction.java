// Stand-in for the NetEase NIM UIKit module (com.netease.nim.uikit), which is not served here. Written only
// from the app's call sites, over the in-memory IM SDK stand-in; views are built in code (no resources).
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * A button in the session screen's action bar (icon and title resource ids). The session screen
 * attaches it (setContainer, setIndex) before it is shown; activity results for request codes made
 * with makeRequestCode come back to onActivityResult with the original (unencoded) code.
 */
public abstract class BaseAction {
    private final int iconResId;
    private final int titleId;
    private Container container;
    private int index = -1;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    /** The session screen; null until attached. */
    public Activity getActivity() {
        return container == null ? null : container.activity;
    }

    /** Session id (peer account or team id); null until attached. */
    public String getAccount() {
        return container == null ? null : container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container == null ? null : container.sessionType;
    }

    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    /** Position in the session's action list (used to route activity results). */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Sends through the session's proxy; ignored while not attached. */
    protected void sendMessage(IMMessage message) {
        if (container != null) {
            container.proxy.sendMessage(message);
        }
    }

    /**
     * Encodes this action's position into a request code for startActivityForResult.
     * requestCode must fit in 8 bits; the action must be attached.
     */
    protected int makeRequestCode(int requestCode) {
        if ((requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        if (index < 0) {
            throw new IllegalStateException("Action is not attached to a session");
        }
        return ((index + 1) << 8) + requestCode;
    }

    /** Index of the action a request code from makeRequestCode belongs to, or -1. */
    public static int actionIndexOf(int requestCode) {
        return (requestCode >> 8) - 1;
    }
}
