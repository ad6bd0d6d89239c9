/*
 * Binds an IMUser as an avatar-and-name cell. When the user reports an error state, the cell shows
 * an add-picture image with an empty name instead.
 */
package com.welverio.smartcampus.contacts.feature.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.contacts.response.IMUser
import com.netease.nim.uikit.R
import unnamed.loadImage

class GroupUserItemProvider : BaseItemProvider<IMUser, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, item: IMUser, position: Int) {
        if (item.isError().not()) {
            helper.loadImage(R.id.headImage, item.avatarUrl)
                .setText(R.id.usernameTv, item.name)
        } else {
            helper.setImageResource(R.id.headImage, com.welverio.smartcampus.R.drawable.contacts_addpictures)
                .setText(R.id.usernameTv, String.empty())
        }
    }

    override fun viewType(): Int = 28

    override fun layout(): Int = com.welverio.smartcampus.R.layout.item_group_user
}
