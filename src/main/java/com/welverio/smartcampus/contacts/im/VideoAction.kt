/*
 * Handles the camera button of the chat input panel and holds the shared path for sending videos.
 * onClick starts CameraActivity. onActivityResult sends a captured photo from the 'path' extra as
 * an image message, and otherwise sends the first entry of the 'paths' extra as a video.
 * processVideo is also called from ImageAction. It refuses files over the size cap, reads duration
 * and frame size through a short-lived MediaPlayer, hashes the file and sends a video message.
 */
package com.welverio.smartcampus.contacts.im

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.utils.CameraActivity
import com.netease.nim.uikit.business.session.actions.BaseAction
import com.netease.nim.uikit.business.session.helper.SendImageHelper
import com.netease.nim.uikit.common.ToastHelper
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo
import com.netease.nim.uikit.common.util.string.MD5
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.io.File

/**
 * 视频
 *
 */
class VideoAction : BaseAction(R.mipmap.ic_video, R.string.input_panel_take) {
    override fun onClick() {
        val code = makeRequestCode(CODE)
        val intent = Intent(activity, CameraActivity::class.java)
        activity.startActivityForResult(intent, code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CODE && resultCode == Activity.RESULT_OK) {
            // A non-empty 'path' extra marks a still photo. If it is missing or empty, the 'paths'
            // list is used instead.
            val takePhotoPath = data?.getStringExtra("path")
            if (!TextUtils.isEmpty(takePhotoPath)) {
                val photo = PhotoInfo()
                photo.setAbsolutePath(takePhotoPath)
                SendImageHelper.SendImageTask(
                    activity,
                    false,
                    photo,
                    object : SendImageHelper.Callback {
                        override fun sendImage(file: File, isOrig: Boolean) {
                            val message: IMMessage
                            // This is the same session split as in ImageAction: chat rooms use the
                            // chat room image builder, and everything else uses the regular one.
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
            } else {
                val selectedPaths = data?.getStringArrayListExtra("paths")
                if (selectedPaths != null && selectedPaths.isNotEmpty()) {
                    // Only the first returned path is sent, and any further entries are dropped.
                    val videoPath = selectedPaths[0]
                    processVideo(this, videoPath)
                }
            }
        }
    }

    companion object {
        const val CODE = 4

        fun processVideo(action: BaseAction, videoPath: String) {
            val file = File(videoPath)
            // 50 shl 20 is 50 × 1,048,576 = 52,428,800 bytes, so a file of 52,428,801 bytes is
            // refused with a toast. A file that does not exist reports length 0 and passes this
            // check.
            if (file.length() > (50 shl 20)) {
                ToastHelper.showToast(action.activity, "请上传50M以内的视频")
                return
            }
            val context = action.activity

            var mp: MediaPlayer? = null

            // If the player is null, duration, width and height stay at 0 below, and the message
            // is still sent without that metadata.
            mp = getVideoMediaPlayer(context, file)
            // 视频md5
            val md5 = MD5.getStreamMD5(videoPath)

            val duration = mp?.duration?.toLong() ?: 0
            val height = mp?.videoHeight ?: 0
            val width = mp?.videoWidth ?: 0
            // The player is released only after all three values have been read. It is not needed
            // to build or send the message.
            mp?.release()

            val videoMessage =
                MessageBuilder.createVideoMessage(
                    action.account, action.sessionType, file,
                    duration, width, height, md5
                )

            // The message is sent through the container's proxy, so the action must already have a
            // container at this point.
            action.container.proxy.sendMessage(videoMessage)
        }

        private fun getVideoMediaPlayer(
            context: Activity, file: File
        ): MediaPlayer? {
            var mp: MediaPlayer? = null
            try {
                // MediaPlayer.create returns null when the file cannot be prepared. A thrown
                // exception is printed and also gives null.
                mp = MediaPlayer.create(context, Uri.fromFile(file))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return mp
        }
    }
}
