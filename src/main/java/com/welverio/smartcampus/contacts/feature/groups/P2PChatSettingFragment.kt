/*
 * Shows the settings screen for a one-to-one chat. onCreate copies the contact id, name, avatar
 * and quiet flag from the fragment arguments into fields, and onViewCreated binds those fields to
 * the views. Each change of the do-not-disturb switch goes to ImHelper.muteFriend. The
 * clear-history row opens a bottom menu whose confirm entry clears the conversation, sets a
 * cleared flag on IMGoActivityUtil and sends a local broadcast.
 */
package com.welverio.smartcampus.contacts.feature.groups

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.ui.dialog.BottomMenuItem
import com.welverio.smartcampus.contacts.im.ImHelper
import com.netease.nim.uikit.util.IMGoActivityUtil
import kotlinx.android.synthetic.main.fragment_p2p_settings.*
import unnamed.loadAvatar

class P2PChatSettingFragment : BaseFragment() {

    companion object {
        /**
         * Stores extras as the arguments that onCreate reads under the keys contact_id, name,
         * avatar and is_quiet.
         */
        fun create(extras: Bundle): P2PChatSettingFragment {
            val p2PChatSettingFragment = P2PChatSettingFragment()
            p2PChatSettingFragment.arguments = extras
            return p2PChatSettingFragment
        }
    }

    /**
     * Stays empty when there are no arguments or the key is absent; unlike the other fields it is
     * public.
     */
    var mContactId: String = String.empty()
    private var mFriendName: String = String.empty()
    private var mFriendAvatar: String = String.empty()
    private var mQuiet: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mContactId = it.getString("contact_id") ?: String.empty()
            mFriendName = it.getString("name") ?: String.empty()
            mFriendAvatar = it.getString("avatar") ?: String.empty()
            // getBoolean gives false when is_quiet is absent, so the switch starts off by default.
            mQuiet = it.getBoolean("is_quiet")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_p2p_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        usernameTv.text = mFriendName
        avatarIv.loadAvatar(mFriendAvatar)
        avatarIv.setOnClickListener {
            Bundle().putString("im_id", mContactId)
        }
        // The initial state is set before onCheckChanged is assigned, so setting up the switch
        // here cannot call muteFriend.
        if (mQuiet) {
            noDisturbBtn.setOn()
        } else {
            noDisturbBtn.setOff()
        }
        noDisturbBtn.onCheckChanged = {
            ImHelper.muteFriend(mContactId, it)
        }
        clearChatHistoryTv.setOnClickListener {
            val items = arrayOf(
                BottomMenuItem(
                    "清空后聊天记录将不可恢复，是否确认清除",
                    resources.getColor(R.color._66),
                    14f
                ),
                BottomMenuItem("确定", Color.RED, 16f)
            )
            // which is an index into items: index 0 is the warning text and index 1 is the red
            // confirm entry, so only confirm clears. context!! throws if the fragment is detached
            // when the row is clicked.
            BottomMenuDialog(context!!, null, items) { _, which ->
                if (which == 1) {
                    // The lambda shows a toast, sets the cleared flag and then broadcasts
                    // CLEAR_CHAT_HISTORY, in that order.
                    ImHelper.clearP2PChatHistory(mContactId) {
                        ToastUtils.showToast("清除成功")
                        IMGoActivityUtil.setClearRecord(true)
                        LocalBroadcastManager.getInstance(requireContext())
                            .sendBroadcast(Intent("com.welverio.smartcampus.CLEAR_CHAT_HISTORY"))
                    }
                }
            }.show()
        }
    }

    override fun title(): String {
        return "设置"
    }
}
