/*
 * Sends media picked from the chat input panel into the current session. onClick opens the picker,
 * and onActivityResult routes each returned path by its file extension. Images go through
 * processImage, videos are handed to VideoAction.processVideo, and any other file only raises a
 * toast. processImage passes the file to SendImageHelper's task, and the task's callback builds
 * either a chat room image message or a regular one.
 */
package com.welverio.smartcampus.contacts.im

import android.app.Activity
import android.content.Intent
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.utils.PictureSelector
import com.netease.nim.uikit.business.session.actions.BaseAction
import com.netease.nim.uikit.business.session.helper.SendImageHelper
import com.netease.nim.uikit.common.ToastHelper
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.io.File

/**
 * 图片
 */
class ImageAction : BaseAction(R.mipmap.ic_photo, R.string.input_panel_photo) {
    override fun onClick() {
        val code = makeRequestCode(CODE)
        PictureSelector.select(activity, 9, 3, code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for this action's code is handled, so a cancelled picker or
        // another action's result is ignored.
        if (requestCode == CODE && resultCode == Activity.RESULT_OK) {
            // A null selection ends handling quietly, with no toast.
            val selectPath = PictureSelector.getSelectPath(data)?: return
            // Each path is handled on its own, so a mixed selection sends its images and videos as
            // separate messages.
            selectPath.forEach {
                when {
                    isImage(it) -> {
                        processImage(it)
                    }
                    isVideo(it) -> {
                        VideoAction.processVideo(this, it)
                    }
                    else -> {
                        ToastHelper.showToast(activity, "不支持的文件类型")
                    }
                }
            }
        }
    }

    private fun isImage(path: String): Boolean {
        // Matching ignores case: 'IMG_1.JPG' becomes 'img_1.jpg' and counts as an image.
        val lowerPath = path.lowercase()
        return lowerPath.endsWith(".jpg")
                || lowerPath.endsWith(".png")
                || lowerPath.endsWith("jpeg")
    }

    private fun isVideo(path: String): Boolean {
        val lowerPath = path.lowercase()
        return lowerPath.endsWith(".3gp")
                || lowerPath.endsWith(".mp4")
    }

    // 处理回调的图片
    private fun processImage(imagePath: String) {
        val photo = PhotoInfo()
        photo.setAbsolutePath(imagePath)
        SendImageHelper.SendImageTask(
            activity,
            false,
            photo,
            object : SendImageHelper.Callback {
                override fun sendImage(file: File, isOrig: Boolean) {
                    val message: IMMessage
                    // A chat room container needs the chat room builder, which takes no session
                    // type. Any other container, or none, falls back to a message built with this
                    // action's sessionType.
                    if (container != null && container.sessionType == SessionTypeEnum.ChatRoom) {
                        message = ChatRoomMessageBuilder.createChatRoomImageMessage(
                            account,
                            file,
                            file.name
                        )
                    } else {
                        message = MessageBuilder.createImageMessage(
                            account,
                            sessionType,
                            file,
                            file.name
                        )
                    }
                    sendMessage(message)
                }
            }).execute()
    }

    companion object {
        /**
         * This is the value onActivityResult compares the incoming requestCode against.
         */
        const val CODE = 12
    }
}
