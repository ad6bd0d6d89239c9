// Stand-in for the NetEase NIM UIKit module (com.netease.nim.uikit), which is not served here. Written only
// from the app's call sites, over the in-memory IM SDK stand-in; views are built in code (no resources).
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.user.UserInfo;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderPicture;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.InMemoryImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's chat screen, built in code: a title bar (session name and the customization's
 * option buttons), the session's messages (text rows; pictures drawn by MsgViewHolderPicture, a tap
 * on one opens its preview), a text input with its send button, and an action bar with the
 * customization's actions. Opening it clears the session's unread count. Must be declared in the
 * app manifest.
 */
public class SessionActivity extends AppCompatActivity implements ModuleProxy {
    private static final String EXTRA_ACCOUNT = "com.netease.nim.uikit.session.ACCOUNT";
    private static final String EXTRA_TYPE = "com.netease.nim.uikit.session.TYPE";
    private static final String EXTRA_CUSTOMIZATION = "com.netease.nim.uikit.session.CUSTOMIZATION";

    /** Customizations are plain objects; the intent carries a key into this map. */
    private static final Map<Integer, SessionCustomization> CUSTOMIZATIONS = new HashMap<>();
    private static int nextKey = 1;

    private String account;
    private SessionTypeEnum sessionType;
    private int customizationKey;
    private SessionCustomization customization;
    private final List<BaseAction> actions = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private RecyclerView messageList;
    private TextView titleView;

    public static void start(Context context, String account, SessionTypeEnum sessionType,
                             SessionCustomization customization) {
        Intent intent = new Intent(context, SessionActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_TYPE, sessionType);
        if (customization != null) {
            synchronized (CUSTOMIZATIONS) {
                int key = nextKey++;
                CUSTOMIZATIONS.put(key, customization);
                intent.putExtra(EXTRA_CUSTOMIZATION, key);
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        account = intent.getStringExtra(EXTRA_ACCOUNT);
        Object type = intent.getSerializableExtra(EXTRA_TYPE);
        sessionType = type instanceof SessionTypeEnum ? (SessionTypeEnum) type : SessionTypeEnum.P2P;
        customizationKey = intent.getIntExtra(EXTRA_CUSTOMIZATION, 0);
        synchronized (CUSTOMIZATIONS) {
            customization = CUSTOMIZATIONS.get(customizationKey);
        }
        Container container = new Container(this, account, sessionType, this);
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).setIndex(i);
            actions.get(i).setContainer(container);
        }
        setContentView(buildContent());
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(dp(16), dp(8), dp(8), dp(8));
        titleView = new TextView(this);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (customization != null && customization.buttons != null) {
            for (final SessionCustomization.OptionsButton button : customization.buttons) {
                ImageButton view = new ImageButton(this);
                setImage(view, button.iconId);
                view.setContentDescription("options");
                view.setOnClickListener(v -> button.onClick(SessionActivity.this, v, account));
                titleBar.addView(view, new LinearLayout.LayoutParams(dp(48), dp(48)));
            }
        }
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageList = new RecyclerView(this);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setAdapter(adapter);
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(this);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setPadding(dp(8), dp(4), dp(8), dp(4));
        final EditText input = new EditText(this);
        input.setHint("输入消息");
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (text.trim().isEmpty()) {
                return;
            }
            if (sendMessage(MessageBuilder.createTextMessage(account, sessionType, text))) {
                input.setText("");
            }
        });
        inputBar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (!actions.isEmpty()) {
            LinearLayout actionBar = new LinearLayout(this);
            actionBar.setOrientation(LinearLayout.HORIZONTAL);
            actionBar.setPadding(dp(8), dp(4), dp(8), dp(4));
            for (final BaseAction action : actions) {
                Button view = new Button(this);
                view.setText(text(action.getTitleId()));
                try {
                    view.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
                } catch (Resources.NotFoundException ignored) {
                    // No icon.
                }
                view.setOnClickListener(v -> action.onClick());
                actionBar.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    private void setImage(ImageButton view, int resId) {
        if (resId == 0) {
            return;
        }
        try {
            view.setImageResource(resId);
        } catch (Resources.NotFoundException ignored) {
            // No icon.
        }
    }

    private CharSequence text(int resId) {
        if (resId == 0) {
            return "";
        }
        try {
            return getText(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).clearUnreadCount(account, sessionType);
        titleView.setText(sessionTitle());
        refresh();
    }

    private String sessionTitle() {
        if (sessionType == SessionTypeEnum.Team) {
            Team team = NimUIKit.getTeamProvider().getTeamById(account);
            return team != null && team.getName() != null ? team.getName() : String.valueOf(account);
        }
        UserInfo user = NimUIKit.getUserInfoProvider().getUserInfo(account);
        return user != null ? user.getName() : String.valueOf(account);
    }

    private void refresh() {
        IMMessage anchor = MessageBuilder.createEmptyMessage(account, sessionType, 0);
        // Loads the session's whole history in one query. It runs again only on resume and after a
        // successful send, so messages that arrive while the screen is open show only at the next
        // refresh. The UIKit message list instead loads a batch at a time and follows incoming
        // messages through an observer.
        NIMClient.getService(MsgService.class)
                .queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, Integer.MAX_VALUE, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        adapter.setNewData(param);
                        if (messageList != null && adapter.getItemCount() > 0) {
                            messageList.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        boolean sent = InMemoryImServer.get().send(message);
        if (sent) {
            refresh();
        } else {
            ToastHelper.showToast(this, "发送失败");
        }
        return sent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = BaseAction.actionIndexOf(requestCode);
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (isFinishing() && customizationKey != 0) {
            synchronized (CUSTOMIZATIONS) {
                CUSTOMIZATIONS.remove(customizationKey);
            }
        }
        super.onDestroy();
    }

    private static final class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final ViewGroup content;
        final MsgViewHolderPicture picture;

        RowHolder(LinearLayout row, TextView text, ViewGroup content, MsgViewHolderPicture picture) {
            super(row);
            this.text = text;
            this.content = content;
            this.picture = picture;
        }
    }

    private final class MessageAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, RowHolder> {
        private static final int TYPE_TEXT = 0;
        private static final int TYPE_PICTURE = 1;

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getAttachment() instanceof ImageAttachment ? TYPE_PICTURE : TYPE_TEXT;
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(dp(16), dp(6), dp(16), dp(6));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView text = new TextView(parent.getContext());
            row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            MsgViewHolderPicture picture = null;
            ViewGroup content = null;
            if (viewType == TYPE_PICTURE) {
                picture = new MsgViewHolderPicture(this);
                content = (ViewGroup) picture.inflate(row);
                row.addView(content);
            }
            return new RowHolder(row, text, content, picture);
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            IMMessage message = getItem(position);
            String me = InMemoryImServer.get().getAccount();
            boolean mine = me != null && me.equals(message.getFromAccount());
            String sender = mine ? "我" : (message.getFromNick() != null ? message.getFromNick()
                    : String.valueOf(message.getFromAccount()));
            StringBuilder line = new StringBuilder(sender).append(": ");
            if (message.getContent() != null) {
                line.append(message.getContent());
            } else {
                line.append(message.getMsgType().getSendMessageTip());
            }
            if (message.getAttachment() instanceof FileAttachment) {
                String name = ((FileAttachment) message.getAttachment()).getDisplayName();
                if (name != null) {
                    line.append(' ').append(name);
                }
            }
            holder.text.setText(line);
            holder.text.setGravity(mine ? Gravity.END : Gravity.START);
            if (holder.picture != null) {
                holder.picture.bind(holder.content, message);
                holder.itemView.setOnClickListener(v -> holder.picture.performItemClick());
            } else {
                holder.itemView.setOnClickListener(null);
            }
        }
    }
}
