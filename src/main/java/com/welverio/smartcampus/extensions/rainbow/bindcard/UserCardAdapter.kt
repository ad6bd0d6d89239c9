/*
 * Binds each group member row, showing the avatar, the name, the number of bound cards and the
 * bind button's label: "再绑一张" once the member has at least one card, otherwise "绑卡". The button is
 * registered as a child click, so its taps reach the fragment's item child click listener.
 */
package com.welverio.smartcampus.extensions.rainbow.bindcard

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.rainbow.GroupBindCardCountDetail

import unnamed.loadImage

class UserCardAdapter : BaseQuickAdapter<GroupBindCardCountDetail, BaseViewHolder>(R.layout.item_user_card) {
    override fun convert(helper: BaseViewHolder, item: GroupBindCardCountDetail) {
        helper.loadImage(R.id.avatarIv, item.avatarUrl)
            .setText(R.id.usernameTv, item.username)
            .setText(R.id.cardCountTv, "已绑卡${item.cardCount}张")
            .setText(R.id.bindCardTv, if (item.cardCount > 0) "再绑一张" else "绑卡")
            .addOnClickListener(R.id.bindCardTv)
    }
}
