/*
 * Shows an image chat message and, on click, opens a full-screen preview of the still images in
 * the same session. onItemClick checks that the attachment has a URL. queryImageMessages then asks
 * the message service for the session's image messages and rebuilds imageMsgList from them in the
 * callback. It finds where the clicked image lands and passes the list, position and a title to
 * MediaPreviewActivity. imageMsgList is a field, so it is cleared before each query and filled
 * only later in the asynchronous callback.
 */
package com.netease.nim.uikit.business.session.viewholder

import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.welverio.smartcampus.common.base.MediaPreviewActivity
import com.welverio.smartcampus.common.net.api.request.AddUserPhotoRequest
import com.netease.nim.uikit.R
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.netease.nim.uikit.common.util.media.ImageUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

class MsgViewHolderPicture(adapter: BaseMultiItemFetchLoadAdapter<*, *>) : MsgViewHolderThumbBase(adapter) {

    /**
     * Preview URLs from the latest query; they stay until the next click clears them.
     */
    val imageMsgList = ArrayList<String>()
    override fun getContentResId(): Int {
        return R.layout.nim_message_item_picture
    }

    override fun onItemClick() {
        // 图片浏览
        val attachment = message.attachment as ImageAttachment

        var path = attachment.path
        if (TextUtils.isEmpty(path)) {
            path = attachment.url
        }
        // 查看大图
        if (attachment.url == null) {
            // An image with no remote URL opens no preview, even when it has a local path.
            return
        }
        queryImageMessages()
    }

    private fun queryImageMessages() {
        imageMsgList.clear()
        // No practical cap, so the whole session history of images is requested.
        val queryMessageLimit = Int.MAX_VALUE
        var position = 0
        // This empty message with time 0 only serves as the query anchor inside this session.
        val anchor = MessageBuilder.createEmptyMessage(message.sessionId, message.sessionType, 0)
        NIMClient.getService(MsgService::class.java).queryMessageListByType(MsgTypeEnum.image, anchor, queryMessageLimit)
                .setCallback(object : RequestCallback<List<IMMessage>> {
                    override fun onSuccess(param: List<IMMessage>) {
                        var i = 0
                        var matchIndex = -1
                        for (iMMessage in param) {

                            // GIFs are left out of the preview list, so indexes count still images
                            // only.
                            if (!ImageUtil.isGif((iMMessage.attachment as ImageAttachment).extension)) {
                                val o = iMMessage.attachment as ImageAttachment
                                if (this@MsgViewHolderPicture.message.uuid == iMMessage.uuid) {
                                    // Index among the previewed images; mirrored for the reversed list below.
                                    matchIndex = imageMsgList.size
                                }
                                imageMsgList.add(o.url + "?isVideo=" +false)
                            }
                            i++
                        }
                        // Reversing flips the order the service returned; the clicked index is
                        // mirrored to match.
                        imageMsgList.reverse()
                        if (matchIndex >= 0) {
                            // Example: five still images with the clicked one at index 1 before
                            // reversing gives position 5 - 1 - 1 = 3. If the clicked message is
                            // not among the results, position stays 0.
                            position = imageMsgList.size - matchIndex - 1
                        }
                        // The title reads as chat history with the sender for one-to-one chats, or
                        // as the team name's group chat history otherwise. The team is looked up
                        // by session id.
                        val title = if (this@MsgViewHolderPicture.message.sessionType == SessionTypeEnum.P2P) {
                            "与" + this@MsgViewHolderPicture.message.fromNick + "的聊天记录"
                        } else {
                            val team = NimUIKit.getTeamProvider().getTeamById(this@MsgViewHolderPicture.message.sessionId)
                            team.name + "的群聊记录"
                        }
                        // The preview opens only from a FragmentActivity context; otherwise the
                        // collected list is not shown.
                        if (context is FragmentActivity) {
                            MediaPreviewActivity.goHere(context as FragmentActivity,
                                    imageMsgList,
                                    position,
                                    AddUserPhotoRequest(title, this@MsgViewHolderPicture.message.fromAccount, 1,null,null))
                        }
                    }

                    // Failure and exception both show an "image load failed" toast and open
                    // nothing.
                    override fun onFailed(code: Int) {
                        Toast.makeText(context, "图片加载失败", Toast.LENGTH_SHORT).show()
                    }

                    override fun onException(exception: Throwable) {
                        Toast.makeText(context, "图片加载失败", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    override fun thumbFromSourceFile(path: String): String? {
        // The source file path doubles as its own thumbnail.
        return path
    }
}
