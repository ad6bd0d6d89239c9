/*
 * Last step of the invite-link share flow: reaches the view model through the owning
 * ShareInviteLinkHandler and keeps no state of its own.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.feature.message.response.ShareContent

/**
 * 将获取到的分享内容写入 ViewModel
 */
internal class ShareContentHandler(private val owner: ShareInviteLinkHandler) : (ShareContent) -> Unit {

        override fun invoke(content: ShareContent) {
                // Each call replaces any earlier share content.
                owner.viewModel.shareContent.value = content
        }

}
