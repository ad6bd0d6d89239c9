// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory, no network.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in's IM "server" and local database in one process-wide object (not part of the real SDK
 * surface). It keeps the signed-in account, per account its messages, recent contacts, friend
 * notify flags and team notify types, and, shared by all accounts, teams and user profiles.
 * <p>
 * The public methods below that are not reached through NIMClient are stand-in plumbing: the UIKit
 * stand-in sends through {@link #send}, and tests may seed teams, profiles and incoming messages.
 * All results are delivered synchronously on the calling thread.
 */
public final class InMemoryImServer {
    private static final int OK = 200;
    private static final int BAD_REQUEST = 400;
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;

    private static final InMemoryImServer INSTANCE = new InMemoryImServer();

    public static InMemoryImServer get() {
        return INSTANCE;
    }

    private final Map<Class<?>, Object> services = new HashMap<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();

    // Guarded by this.
    private String account;
    private StatusCode status = StatusCode.UNLOGIN;
    private final Map<String, AccountData> accounts = new HashMap<>();
    private final Map<String, TeamRecord> teams = new LinkedHashMap<>();
    private final Map<String, String[]> users = new HashMap<>();
    private long lastTime;

    private InMemoryImServer() {
        services.put(AuthService.class, new AuthServiceImpl());
        services.put(MsgService.class, new MsgServiceImpl());
        services.put(MsgServiceObserve.class, new MsgServiceObserveImpl());
        services.put(TeamService.class, new TeamServiceImpl());
        services.put(FriendService.class, new FriendServiceImpl());
    }

    <T> T service(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            throw new IllegalArgumentException("No stand-in service for " + clazz);
        }
        return clazz.cast(service);
    }

    // ------------------------------------------------------------------ account

    public synchronized StatusCode getStatus() {
        return status;
    }

    /** The signed-in account, or null. */
    public synchronized String getAccount() {
        return account;
    }

    /** Forgets everything (sign-in, messages, teams, profiles); observers stay registered. */
    public void reset() {
        synchronized (this) {
            account = null;
            status = StatusCode.UNLOGIN;
            accounts.clear();
            teams.clear();
            users.clear();
            lastTime = 0;
        }
        notifyRecentObservers();
    }

    private AccountData data() {
        String key = account == null ? "" : account;
        AccountData data = accounts.get(key);
        if (data == null) {
            data = new AccountData();
            accounts.put(key, data);
        }
        return data;
    }

    private long nextTime() {
        long now = Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = now;
        return now;
    }

    // ------------------------------------------------------------------ users and teams (seeding)

    /** Stores a user profile (name and avatar URL) shown by the UIKit. */
    public synchronized void putUser(String account, String name, String avatar) {
        users.put(account, new String[]{name, avatar});
    }

    /** Profile name, or null when no profile was stored. */
    public synchronized String getUserName(String account) {
        String[] user = users.get(account);
        return user == null ? null : user[0];
    }

    /** Profile avatar URL, or null. */
    public synchronized String getUserAvatar(String account) {
        String[] user = users.get(account);
        return user == null ? null : user[1];
    }

    /** Creates or replaces a team; the creator is always a member. */
    public synchronized Team putTeam(String id, String name, String icon, String creator, Collection<String> members) {
        TeamRecord team = new TeamRecord(id);
        team.name = name;
        team.icon = icon;
        team.creator = creator;
        if (creator != null) {
            team.members.add(creator);
        }
        if (members != null) {
            team.members.addAll(members);
        }
        teams.put(id, team);
        return team;
    }

    private synchronized TeamRecord team(String id) {
        return id == null ? null : teams.get(id);
    }

    private synchronized boolean isMember(TeamRecord team) {
        return account != null && !team.dismissed && team.members.contains(account);
    }

    private synchronized TeamMessageNotifyTypeEnum notifyType(String teamId) {
        TeamMessageNotifyTypeEnum type = data().teamNotify.get(teamId);
        return type == null ? TeamMessageNotifyTypeEnum.All : type;
    }

    // ------------------------------------------------------------------ messages

    /** Builds an outgoing message from the signed-in account (used by MessageBuilder). */
    public synchronized StoredMessage newMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type,
                                                 MsgAttachment attachment) {
        StoredMessage message = new StoredMessage(UUID.randomUUID().toString().replace("-", ""),
                sessionId, sessionType, type, attachment);
        message.fromAccount = account;
        message.fromNick = account == null ? null : getUserName(account);
        message.time = System.currentTimeMillis();
        return message;
    }

    /**
     * Stores an outgoing message in the signed-in account's history (file attachments get a
     * {@code file:} URI as url, the "upload") and updates its recent contact. Returns false, storing
     * nothing, when nobody is signed in or the message is null.
     */
    public boolean send(IMMessage message) {
        synchronized (this) {
            if (account == null || !(message instanceof StoredMessage)) {
                return false;
            }
            StoredMessage stored = (StoredMessage) message;
            stored.fromAccount = account;
            if (stored.fromNick == null) {
                stored.fromNick = getUserName(account);
            }
            stored.time = nextTime();
            if (stored.attachment instanceof FileAttachment) {
                FileAttachment file = (FileAttachment) stored.attachment;
                if (file.getUrl() == null && file.getPath() != null) {
                    file.setUrl(new File(file.getPath()).toURI().toString());
                }
            }
            store(stored, false);
        }
        notifyRecentObservers();
        return true;
    }

    /**
     * Simulates the server delivering a message to the signed-in account: it is stored with the given
     * sender and raises the session's unread count. For P2P the message's session id should be the
     * sender. Returns false when nobody is signed in.
     */
    public boolean receive(IMMessage message, String fromAccount, String fromNick, Map<String, Object> pushPayload) {
        synchronized (this) {
            if (account == null || !(message instanceof StoredMessage)) {
                return false;
            }
            StoredMessage stored = (StoredMessage) message;
            stored.fromAccount = fromAccount;
            stored.fromNick = fromNick;
            if (pushPayload != null) {
                stored.pushPayload.putAll(pushPayload);
            }
            stored.time = nextTime();
            store(stored, true);
        }
        notifyRecentObservers();
        for (Observer<List<IMMessage>> observer : receiveObservers) {
            observer.onEvent(Collections.singletonList(message));
        }
        return true;
    }

    private void store(StoredMessage message, boolean incoming) {
        AccountData data = data();
        data.messages.add(message);
        if (message.sessionType == SessionTypeEnum.ChatRoom) {
            return;
        }
        String key = key(message.sessionId, message.sessionType);
        Recent recent = data.recents.remove(key);
        if (recent == null) {
            recent = new Recent(message.sessionId, message.sessionType);
        }
        recent.lastMessage = message;
        recent.time = message.time;
        if (incoming) {
            recent.unreadCount++;
        }
        data.recents.put(key, recent);
    }

    private static String key(String id, SessionTypeEnum type) {
        return type + "|" + id;
    }

    /** The signed-in account's recent contacts, newest first (copies). */
    public synchronized List<RecentContact> getRecentContacts() {
        List<Recent> list = new ArrayList<>(data().recents.values());
        Collections.sort(list, (a, b) -> Long.compare(b.time, a.time));
        List<RecentContact> copies = new ArrayList<>();
        for (Recent recent : list) {
            copies.add(recent.copy());
        }
        return copies;
    }

    private void notifyRecentObservers() {
        if (recentObservers.isEmpty()) {
            return;
        }
        List<RecentContact> list = Collections.unmodifiableList(getRecentContacts());
        for (Observer<List<RecentContact>> observer : recentObservers) {
            observer.onEvent(list);
        }
    }

    private synchronized List<StoredMessage> history(String sessionId, SessionTypeEnum type) {
        List<StoredMessage> result = new ArrayList<>();
        for (StoredMessage message : data().messages) {
            if (message.sessionType == type && eq(message.sessionId, sessionId)) {
                result.add(message);
            }
        }
        Collections.sort(result, (a, b) -> Long.compare(a.time, b.time));
        return result;
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    // ------------------------------------------------------------------ model classes

    private static final class AccountData {
        final List<StoredMessage> messages = new ArrayList<>();
        final Map<String, Recent> recents = new HashMap<>();
        final Map<String, Boolean> friendNotify = new HashMap<>();
        final Map<String, TeamMessageNotifyTypeEnum> teamNotify = new HashMap<>();
    }

    /** The stand-in's IMMessage. */
    public static final class StoredMessage implements IMMessage {
        private static final long serialVersionUID = 1L;
        private final String uuid;
        private final String sessionId;
        private final SessionTypeEnum sessionType;
        private final MsgTypeEnum msgType;
        private final MsgAttachment attachment;
        private final HashMap<String, Object> pushPayload = new HashMap<>();
        private String fromAccount;
        private String fromNick;
        private long time;

        StoredMessage(String uuid, String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType,
                      MsgAttachment attachment) {
            this.uuid = uuid;
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.msgType = msgType;
            this.attachment = attachment;
        }

        @Override public String getSessionId() { return sessionId; }
        @Override public SessionTypeEnum getSessionType() { return sessionType; }
        @Override public String getFromAccount() { return fromAccount; }
        @Override public String getFromNick() { return fromNick; }
        @Override public String getUuid() { return uuid; }
        @Override public MsgAttachment getAttachment() { return attachment; }
        @Override public MsgTypeEnum getMsgType() { return msgType; }
        @Override public Map<String, Object> getPushPayload() { return pushPayload; }

        /** Time in ms: creation time until stored, then the server time. */
        public long getTime() { return time; }

        public void setTime(long time) { this.time = time; }

        @Override
        public String toString() {
            return "IMMessage{" + sessionType + ":" + sessionId + ", " + msgType + ", from=" + fromAccount
                    + ", uuid=" + uuid + "}";
        }
    }

    /** The stand-in's RecentContact. */
    public static final class Recent implements RecentContact {
        private final String contactId;
        private final SessionTypeEnum sessionType;
        private StoredMessage lastMessage;
        private long time;
        private int unreadCount;

        Recent(String contactId, SessionTypeEnum sessionType) {
            this.contactId = contactId;
            this.sessionType = sessionType;
        }

        Recent copy() {
            Recent copy = new Recent(contactId, sessionType);
            copy.lastMessage = lastMessage;
            copy.time = time;
            copy.unreadCount = unreadCount;
            return copy;
        }

        public String getContactId() { return contactId; }
        public SessionTypeEnum getSessionType() { return sessionType; }
        /** Last message of the session (may have been deleted from the history since). */
        public IMMessage getLastMessage() { return lastMessage; }
        public long getTime() { return time; }
        public int getUnreadCount() { return unreadCount; }

        @Override
        public String toString() {
            return "RecentContact{" + sessionType + ":" + contactId + ", unread=" + unreadCount + "}";
        }
    }

    private final class TeamRecord implements Team {
        final String id;
        String name;
        String icon;
        String creator;
        boolean allMute;
        boolean dismissed;
        final Set<String> members = new LinkedHashSet<>();

        TeamRecord(String id) {
            this.id = id;
        }

        @Override public String getId() { return id; }
        @Override public String getName() { synchronized (InMemoryImServer.this) { return name; } }
        @Override public String getIcon() { synchronized (InMemoryImServer.this) { return icon; } }
        @Override public String getCreator() { return creator; }
        @Override public boolean isAllMute() { synchronized (InMemoryImServer.this) { return allMute; } }
        @Override public boolean isMyTeam() { return isMember(this); }
        @Override public TeamMessageNotifyTypeEnum getMessageNotifyType() { return notifyType(id); }

        @Override
        public String toString() {
            return "Team{" + id + ", " + name + "}";
        }
    }

    // ------------------------------------------------------------------ futures

    private static final class DoneFuture<T> implements AbortableFuture<T> {
        private final int code;
        private final T result;

        DoneFuture(int code, T result) {
            this.code = code;
            this.result = result;
        }

        @Override
        public void setCallback(RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            if (code == OK) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(code);
            }
        }

        @Override
        public boolean abort() {
            return false;
        }
    }

    private static <T> DoneFuture<T> done(T result) {
        return new DoneFuture<>(OK, result);
    }

    private static <T> DoneFuture<T> failed(int code) {
        return new DoneFuture<>(code, null);
    }

    // ------------------------------------------------------------------ services

    private final class AuthServiceImpl implements AuthService {
        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            if (info == null || isEmpty(info.getAccount()) || isEmpty(info.getToken())) {
                return failed(BAD_REQUEST);
            }
            synchronized (InMemoryImServer.this) {
                account = info.getAccount();
                status = StatusCode.LOGINED;
            }
            notifyRecentObservers();
            return done(info);
        }

        @Override
        public void logout() {
            boolean changed;
            synchronized (InMemoryImServer.this) {
                changed = account != null;
                account = null;
                status = StatusCode.UNLOGIN;
            }
            if (changed) {
                notifyRecentObservers();
            }
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private final class MsgServiceImpl implements MsgService {
        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit) {
            if (anchor == null) {
                return failed(BAD_REQUEST);
            }
            long bound = anchorTime(anchor);
            List<IMMessage> result = new ArrayList<>();
            List<StoredMessage> history = history(anchor.getSessionId(), anchor.getSessionType());
            for (int i = history.size() - 1; i >= 0 && result.size() < limit; i--) {
                StoredMessage message = history.get(i);
                if (message.msgType == type && (bound <= 0 || message.time < bound)
                        && !message.uuid.equals(anchor.getUuid())) {
                    result.add(message);
                }
            }
            return done(result);
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                    int limit, boolean asc) {
            if (anchor == null) {
                return failed(BAD_REQUEST);
            }
            long bound = anchorTime(anchor);
            List<IMMessage> result = new ArrayList<>();
            List<StoredMessage> history = history(anchor.getSessionId(), anchor.getSessionType());
            for (int i = history.size() - 1; i >= 0 && result.size() < limit; i--) {
                StoredMessage message = history.get(i);
                if ((bound <= 0 || message.time < bound) && !message.uuid.equals(anchor.getUuid())) {
                    result.add(message);
                }
            }
            if (asc) {
                Collections.reverse(result);
            }
            return done(result);
        }

        private long anchorTime(IMMessage anchor) {
            return anchor instanceof StoredMessage ? ((StoredMessage) anchor).time : 0;
        }

        @Override
        public void clearUnreadCount(String contactId, SessionTypeEnum sessionType) {
            boolean changed = false;
            synchronized (InMemoryImServer.this) {
                Recent recent = data().recents.get(key(contactId, sessionType));
                if (recent != null && recent.unreadCount != 0) {
                    recent.unreadCount = 0;
                    changed = true;
                }
            }
            if (changed) {
                notifyRecentObservers();
            }
        }

        @Override
        public void deleteChattingHistory(IMMessage message) {
            if (message == null) {
                return;
            }
            synchronized (InMemoryImServer.this) {
                List<StoredMessage> messages = data().messages;
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).uuid.equals(message.getUuid())) {
                        messages.remove(i);
                    }
                }
            }
        }

        @Override
        public void deleteRecentContact2(String contactId, SessionTypeEnum sessionType) {
            Recent removed;
            synchronized (InMemoryImServer.this) {
                removed = data().recents.remove(key(contactId, sessionType));
            }
            if (removed != null) {
                notifyRecentObservers();
            }
        }
    }

    private final class MsgServiceObserveImpl implements MsgServiceObserve {
        @Override
        public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
            if (observer == null) {
                return;
            }
            if (register) {
                if (!recentObservers.contains(observer)) {
                    recentObservers.add(observer);
                }
            } else {
                recentObservers.remove(observer);
            }
        }

        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            if (observer == null) {
                return;
            }
            if (register) {
                if (!receiveObservers.contains(observer)) {
                    receiveObservers.add(observer);
                }
            } else {
                receiveObservers.remove(observer);
            }
        }
    }

    private final class TeamServiceImpl implements TeamService {
        @Override
        public Team queryTeamBlock(String teamId) {
            return team(teamId);
        }

        @Override
        public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
            synchronized (InMemoryImServer.this) {
                TeamRecord team = team(teamId);
                if (team == null) {
                    return failed(NOT_FOUND);
                }
                if (!isMember(team)) {
                    return failed(FORBIDDEN);
                }
                if (field != TeamFieldEnum.Name || value == null) {
                    return failed(BAD_REQUEST);
                }
                team.name = value.toString();
                return done(null);
            }
        }

        @Override
        public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
            synchronized (InMemoryImServer.this) {
                TeamRecord team = team(teamId);
                if (team == null) {
                    return failed(NOT_FOUND);
                }
                if (!isMember(team)) {
                    return failed(FORBIDDEN);
                }
                if (notifyType == null) {
                    return failed(BAD_REQUEST);
                }
                data().teamNotify.put(teamId, notifyType);
                return done(null);
            }
        }

        @Override
        public InvocationFuture<Void> muteAllTeamMember(String teamId, boolean mute) {
            synchronized (InMemoryImServer.this) {
                TeamRecord team = team(teamId);
                if (team == null) {
                    return failed(NOT_FOUND);
                }
                if (!isMember(team) || !account.equals(team.creator)) {
                    return failed(FORBIDDEN);
                }
                team.allMute = mute;
                return done(null);
            }
        }

        @Override
        public InvocationFuture<Void> dismissTeam(String teamId) {
            synchronized (InMemoryImServer.this) {
                TeamRecord team = team(teamId);
                if (team == null) {
                    return failed(NOT_FOUND);
                }
                if (!isMember(team) || !account.equals(team.creator)) {
                    return failed(FORBIDDEN);
                }
                team.dismissed = true;
                team.members.clear();
                return done(null);
            }
        }

        @Override
        public InvocationFuture<Void> quitTeam(String teamId) {
            synchronized (InMemoryImServer.this) {
                TeamRecord team = team(teamId);
                if (team == null) {
                    return failed(NOT_FOUND);
                }
                if (!isMember(team) || account.equals(team.creator)) {
                    return failed(FORBIDDEN);
                }
                team.members.remove(account);
                return done(null);
            }
        }
    }

    private final class FriendServiceImpl implements FriendService {
        @Override
        public boolean isNeedMessageNotify(String contact) {
            synchronized (InMemoryImServer.this) {
                Boolean notify = data().friendNotify.get(contact);
                return notify == null || notify;
            }
        }

        @Override
        public InvocationFuture<Void> setMessageNotify(String contact, boolean notify) {
            synchronized (InMemoryImServer.this) {
                if (account == null) {
                    return failed(UNAUTHORIZED);
                }
                if (contact == null) {
                    return failed(BAD_REQUEST);
                }
                data().friendNotify.put(contact, notify);
                return done(null);
            }
        }
    }
}
