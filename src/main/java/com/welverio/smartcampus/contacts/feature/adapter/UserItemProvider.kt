/*
 * Binds a UserData row: an avatar when showAvatar is set, the username, and a male or female icon
 * chosen from UserData.isMale.
 */
package com.welverio.smartcampus.contacts.feature.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem
import unnamed.loadShowImage

class UserItemProvider : BaseItemProvider<UserData, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, item: UserData, position: Int) {
        if (item.showAvatar) {
            helper.loadShowImage(R.id.headImage, item.avatar)
        } else {
            // setGone with false hides the avatar and also removes its space from the layout.
            helper.setGone(R.id.headImage, false)
        }
        helper.setText(com.netease.nim.uikit.R.id.usernameTv, item.username)
            .setImageResource(R.id.sexIv, if (item.isMale) R.drawable.contacts_male else R.drawable.contacts_female)
    }

    override fun viewType(): Int = MultiItem.VIEW_TYPE_USER

    override fun layout(): Int = R.layout.item_base_user
}
