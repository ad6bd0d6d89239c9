// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/** Push registration for message-related changes. */
public interface MsgServiceObserve {
    /**
     * Registers (register = true) or removes an observer. Whenever the signed-in account's recent
     * contacts change (message sent or received, unread cleared, contact deleted, sign-in change)
     * each observer gets the whole list, newest first, on the thread that made the change.
     */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);

    /**
     * Registers (register = true) or removes an observer of the messages that reach the signed-in
     * account: each observer gets the new messages on the thread that delivered them.
     */
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);
}
