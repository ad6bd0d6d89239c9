package com.welverio.smartcampus.contacts.feature.group_2_0

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.contacts.response.IMUser
import com.netease.nim.uikit.R

import unnamed.loadImage

/**
 * Binds IMUser entries in CreateGroupActivity's member grid and sends taps on the placeholder
 * entries back to that activity. Type -1 shows a plus icon and type -2 a minus icon, both with an
 * empty name. Any other type loads the avatar URL and shows the user's name. Tapping a -1 cell
 * calls addGroupMembers, and tapping a -2 cell calls deleteGroupMembers. A click listener is also
 * set on real members, but it does nothing. A null item is left unbound.
 */
class GroupUserAdapter(private val activity: CreateGroupActivity, layoutResId: Int) : BaseQuickAdapter<IMUser, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: IMUser?) {
        item?.let {
            when (it.type) {
                -1 -> helper.setImageResource(R.id.userIcon, com.welverio.smartcampus.R.mipmap.ic_plus_chat).setText(R.id.usernameTv, String.empty())
                -2 -> helper.setImageResource(R.id.userIcon, com.welverio.smartcampus.R.mipmap.ic_minus_chat).setText(R.id.usernameTv, String.empty())
                else -> {
                    helper.loadImage(R.id.userIcon, it.avatarUrl)
                            .setText(R.id.usernameTv, item.name)
                }
            }

            helper.itemView.setOnClickListener { _ ->
                when (item.type) {
                    -1 -> {
                        activity.addGroupMembers()
                    }
                    -2 -> {
                        activity.deleteGroupMembers()
                    }
                }
            }
        }
    }
}
