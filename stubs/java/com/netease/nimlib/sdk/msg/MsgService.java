// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.List;

/** Local message history and recent contacts of the signed-in account. */
public interface MsgService {
    /**
     * Messages of {@code type} in the anchor's session that are older than the anchor (anchor time 0:
     * no bound), newest first, at most {@code limit}. A null anchor fails with code 400.
     */
    InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit);

    /**
     * Up to {@code limit} messages of the anchor's session in {@code direction} from the anchor (anchor
     * time 0: the whole history), the ones nearest the anchor first; the list is in ascending time
     * order when {@code asc}, else descending. A null anchor fails with code 400.
     */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                         int limit, boolean asc);

    /** Sets the session's unread count to 0. */
    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    /** Removes one message (matched by uuid) from the local history; the recent contact stays. */
    void deleteChattingHistory(IMMessage message);

    /** Removes the session from the recent contacts; its history stays. */
    void deleteRecentContact2(String account, SessionTypeEnum sessionType);
}
