// Stand-in for the NetEase NIM UIKit module (com.netease.nim.uikit), which is not served here. Written only
// from the app's call sites, over the in-memory IM SDK stand-in; views are built in code (no resources).
package com.netease.nim.uikit.api.model.session;

import android.content.Context;
import android.view.View;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.util.ArrayList;

/**
 * Per-session screen options, passed to NimUIKit.startChatting/startTeamSession. The app subclasses
 * it and fills {@link #buttons} (title-bar buttons) and {@link #actions} (action bar).
 */
public class SessionCustomization {
    /** Title-bar buttons; null or empty: none. */
    public ArrayList<OptionsButton> buttons;

    /** Action-bar actions; null or empty: none. */
    public ArrayList<BaseAction> actions;

    public SessionCustomization() {
    }

    /** An icon button in the session title bar. */
    public abstract static class OptionsButton {
        /** Drawable resource id of the icon. */
        public int iconId;

        public OptionsButton() {
        }

        /** Called with the session screen, the clicked view and the session id. */
        public abstract void onClick(Context context, View view, String sessionId);
    }
}
