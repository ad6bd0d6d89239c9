/*
 * Publishes loaded ShareContent by assigning it to the model's shareContent value, replacing any
 * earlier content.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.feature.message.response.ShareContent

internal class LoadShareInviteLinkResult constructor(val handler: LoadShareInviteLinkHandler) :
    Function1<ShareContent, Unit> {
    override fun invoke(content: ShareContent) {
        handler.model.shareContent.value = content
    }
}
