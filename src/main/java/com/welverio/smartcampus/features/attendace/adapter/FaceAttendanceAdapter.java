/*
 * Shows face-related attendance notifications in a RecyclerView that uses two row layouts.
 * getItemViewType picks the layout from each item's msgType, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder dispatches to a bind method by holder class. Every action
 * button opens a face page whose target depends on isParent: parents get the web page from
 * startH5FaceManager, and others get a router destination. The list reference passed in is stored
 * directly, not copied, so changes to it appear only after the caller notifies the adapter.
 */
package com.welverio.smartcampus.features.attendace.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellarel.code.model.model.FaceBean;
import com.wellarel.code.router.RouterHelper;
import com.wellarel.code.utils.DateUtils;
import com.welverio.smartcampus.R;
import com.welverio.smartcampus.common.feature.LoginUser;
import com.welverio.smartcampus.web.AgentWebActivity;

import java.util.ArrayList;

public class FaceAttendanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<FaceBean.DataBean.NotifyMsgVoListBean> list;
    /**
     * True only when the current identity equals 3. It is read once in the constructor, so a later
     * identity change does not affect an adapter that was already built.
     */
    private final boolean isParent;
    private static final int NORMAL_TYPE = 0;
    private static final int ACTIVE_FACE_TYPE = 1;

    public FaceAttendanceAdapter(Context context, ArrayList<FaceBean.DataBean.NotifyMsgVoListBean> list) {
        isParent = LoginUser.INSTANCE.getCurrentIdentity() == 3;
        this.context = context;
        this.list=list;
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list falls back to the normal type. getItemCount reports 0 in that case,
        // so this path is only a guard.
        if (list == null || list.size() == 0) {
            return NORMAL_TYPE; // 默认正常类型
        }
        FaceBean.DataBean.NotifyMsgVoListBean bean = list.get(position);
        if (bean != null) {
            // Only msgType "3" gets the activation layout. "1", "2", a null bean or any other
            // value all use the normal layout, where bindNormalData tells "1" apart from the rest.
            if ("3".equals(bean.getMsgType())) {
                return ACTIVE_FACE_TYPE; // 激活人脸信息
            } else if ("2".equals(bean.getMsgType())) {
                return NORMAL_TYPE; // 设置为正常类型
            } else if ("1".equals(bean.getMsgType())) {
                return NORMAL_TYPE; // 未录入人脸信息 设置为正常类型
            }
        }
        return NORMAL_TYPE; // 默认正常类型
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is a value returned by getItemViewType, so the fallback at the end only covers
        // values outside the two constants.
        if (viewType == NORMAL_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.faceattendance_item, parent, false);
            return new NormalViewHolder(view);
        } else if (viewType == ACTIVE_FACE_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_active_face_message, parent, false);
            return new ActiveFaceViewHolder(view);
        }
        // 默认返回正常布局
        View view = LayoutInflater.from(context).inflate(R.layout.faceattendance_item, parent, false);
        return new NormalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than by viewType, so each bind method receives the
        // holder type it casts to.
        if (holder instanceof NormalViewHolder) {
            bindNormalData((NormalViewHolder) holder, position);
        } else if (holder instanceof ActiveFaceViewHolder) {
            bindActiveFaceData((ActiveFaceViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    private void bindNormalData(NormalViewHolder holder, int position) {
        // msgType "1" shows the face-enrollment reminder. Every other type routed here, including
        // "2", shows the face-expired reminder.
        if ("1".equals(list.get(position).getMsgType())) {
            holder.contentTv.setText(list.get(position).getContent());
            holder.attentionTv.setText("录入人脸提醒");
        } else {
            holder.contentTv.setText(list.get(position).getContent());
            holder.attentionTv.setText("人脸失效提醒");
        }
        String time = DateUtils.getTime(DateUtils.getStringToDate(list.get(position).getCreatedate()));
        holder.TimeTv.setText(time);
        holder.actionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isParent) {
                    startH5FaceManager(v.getContext());
                } else {
                    // The non-parent path casts the adapter's own context, so that context must be
                    // an Activity or the click throws ClassCastException. The parent path uses the
                    // clicked view's context instead.
                    RouterHelper.INSTANCE.startActivity((Activity) context, "my_face_manager", null);
                }
            }
        });
    }

    private void bindActiveFaceData(ActiveFaceViewHolder holder, int position) {
        FaceBean.DataBean.NotifyMsgVoListBean bean = list.get(position);
        if (bean != null) {
            // 设置消息标题
            holder.messageTitle.setText("F1通道门禁，安全更高效");
    
            // 设置Content
            holder.messageContent.setText(list.get(position).getContent());
            
            // 设置时间
            String time = DateUtils.getTime(DateUtils.getStringToDate(bean.getCreatedate()));
            holder.messageTime.setText(time);
            
            // 设置按钮点击事件（与normal type保持一致）
            holder.inputFaceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isParent) {
                        startH5FaceManager(v.getContext());
                    } else {
                        RouterHelper.INSTANCE.startActivity((Activity) context, "my_face_manager", null);
                    }
                }
            });
            
            // This button differs from the input button only for non-parents, who go to the
            // activation center route. Parents reach the same web page from either button.
            holder.activeFaceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isParent) {
                        startH5FaceManager(v.getContext());
                    } else {
                        RouterHelper.INSTANCE.startActivity((Activity) context, "activation_center", null);
                    }
                }
            });
        }
    }

    private void startH5FaceManager(Context context) {
        // Every parent click in this adapter opens the page with these same fixed arguments, using
        // whichever context is passed in.
        AgentWebActivity.Companion.toPageForType(context, 10, 0, 1);
    }

    /**
     * Row views are looked up once when the holder is created and are reused on every rebind.
     */
    public class NormalViewHolder extends RecyclerView.ViewHolder {

        private TextView TimeTv;
        private TextView attentionTv;
        private TextView contentTv;
        private TextView actionTv;

        NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            TimeTv = itemView.findViewById(R.id.TimeTv);
            attentionTv = itemView.findViewById(R.id.attention_tv);
            contentTv = itemView.findViewById(R.id.content_tv);
            actionTv = itemView.findViewById(R.id.action_tv);
        }
    }
    
    /**
     * Holder for the activation layout. Both of its buttons get new click listeners on each bind.
     */
    private class ActiveFaceViewHolder extends RecyclerView.ViewHolder {
        TextView messageTime;
        TextView messageTitle;
        TextView messageContent;
        TextView inputFaceBtn;
        TextView activeFaceBtn;
        
        ActiveFaceViewHolder(@NonNull View itemView) {
            super(itemView);
            messageTime = itemView.findViewById(R.id.message_time);
            messageTitle = itemView.findViewById(R.id.message_title);
            messageContent = itemView.findViewById(R.id.message_content);
            inputFaceBtn = itemView.findViewById(R.id.input_face_btn);
            activeFaceBtn = itemView.findViewById(R.id.active_face_btn);
        }
    }


}
