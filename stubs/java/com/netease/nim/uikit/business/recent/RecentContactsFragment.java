// Stand-in for the NetEase NIM UIKit module (com.netease.nim.uikit), which is not served here. Written only
// from the app's call sites, over the in-memory IM SDK stand-in; views are built in code (no resources).
package com.netease.nim.uikit.business.recent;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.user.UserInfo;
import com.netease.nim.uikit.util.IMGoActivityUtil;
import com.netease.nimlib.sdk.InMemoryImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The "messages" tab: the signed-in account's recent contacts, newest first, in a RecyclerView built
 * in code (name, last message, time, unread count; "暂无消息" when empty). It follows the SDK's
 * recent-contact observer while it exists; {@link #reset()} reloads the list (e.g. after sign-in).
 * Tapping a row hands the session's last message to the app's IMGoActivityUtil.goActivity.
 */
public class RecentContactsFragment extends Fragment {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RecentAdapter adapter = new RecentAdapter();
    private RecyclerView listView;
    private TextView emptyView;

    private final Observer<List<RecentContact>> recentObserver = contacts -> {
        final List<RecentContact> copy = new ArrayList<>(contacts);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(copy);
        } else {
            mainHandler.post(() -> show(copy));
        }
    };

    public RecentContactsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        listView.setAdapter(adapter);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(inflater.getContext());
        emptyView.setText("暂无消息");
        emptyView.setTextColor(Color.GRAY);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reset();
    }

    @Override
    public void onDestroyView() {
        if (listView != null) {
            listView.setAdapter(null);
        }
        listView = null;
        emptyView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Reloads the recent contacts of the account signed in now. Safe before the view exists. */
    public void reset() {
        show(InMemoryImServer.get().getRecentContacts());
    }

    private void show(List<RecentContact> contacts) {
        adapter.setItems(contacts);
        if (emptyView != null) {
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void open(InMemoryImServer.Recent contact) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        IMMessage message = contact.getLastMessage();
        if (message == null) {
            message = MessageBuilder.createEmptyMessage(contact.getContactId(), contact.getSessionType(), 0);
        }
        // Opens the session through the app's IMGoActivityUtil directly, whereas the UIKit
        // fragment passes row clicks to the callback registered with setCallback.
        IMGoActivityUtil.INSTANCE.goActivity(activity, message);
    }

    private static String title(InMemoryImServer.Recent contact) {
        if (contact.getSessionType() == SessionTypeEnum.Team) {
            Team team = NimUIKit.getTeamProvider().getTeamById(contact.getContactId());
            if (team != null && !TextUtils.isEmpty(team.getName())) {
                return team.getName();
            }
            return String.valueOf(contact.getContactId());
        }
        UserInfo user = NimUIKit.getUserInfoProvider().getUserInfo(contact.getContactId());
        return user != null ? user.getName() : String.valueOf(contact.getContactId());
    }

    private static String content(InMemoryImServer.Recent contact) {
        IMMessage message = contact.getLastMessage();
        if (message == null) {
            return "";
        }
        return message.getContent() != null ? message.getContent() : message.getMsgType().getSendMessageTip();
    }

    private static String time(long time) {
        if (time <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.getDefault()).format(new Date(time));
    }

    private static final class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView time;
        final TextView unread;

        RowHolder(LinearLayout row, TextView title, TextView content, TextView time, TextView unread) {
            super(row);
            this.title = title;
            this.content = content;
            this.time = time;
            this.unread = unread;
        }
    }

    private final class RecentAdapter extends RecyclerView.Adapter<RowHolder> {
        private final List<InMemoryImServer.Recent> items = new ArrayList<>();

        void setItems(List<RecentContact> contacts) {
            items.clear();
            if (contacts != null) {
                for (RecentContact contact : contacts) {
                    if (contact instanceof InMemoryImServer.Recent) {
                        items.add((InMemoryImServer.Recent) contact);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            android.content.Context context = parent.getContext();
            int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout left = new LinearLayout(context);
            left.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setTextSize(16);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setSingleLine(true);
            TextView content = new TextView(context);
            content.setTextColor(Color.GRAY);
            content.setSingleLine(true);
            left.addView(title);
            left.addView(content);
            row.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            LinearLayout right = new LinearLayout(context);
            right.setOrientation(LinearLayout.VERTICAL);
            right.setGravity(Gravity.END);
            TextView time = new TextView(context);
            time.setTextColor(Color.GRAY);
            TextView unread = new TextView(context);
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setPadding(pad / 2, 0, pad / 2, 0);
            right.addView(time);
            right.addView(unread);
            row.addView(right, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RowHolder(row, title, content, time, unread);
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            final InMemoryImServer.Recent contact = items.get(position);
            holder.title.setText(title(contact));
            holder.content.setText(content(contact));
            holder.time.setText(time(contact.getTime()));
            int unread = contact.getUnreadCount();
            holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> open(contact));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
