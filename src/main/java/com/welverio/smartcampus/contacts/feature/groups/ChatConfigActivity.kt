/*
 * Opens a settings screen for either a one-to-one chat or a group chat, picking the content
 * fragment from an integer "type" extra. The two companion launchers fill the Intent with
 * different sets of extras, type 1 for a contact and type 2 for a group, and start the activity.
 * onCreate reads the type back and passes the whole extras Bundle to the matching fragment's
 * create method, so those fragments receive exactly the keys written by the launchers.
 */
package com.welverio.smartcampus.contacts.feature.groups

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.welverio.smartcampus.common.base.old.BaseActivity

class ChatConfigActivity: BaseActivity() {

    companion object {
        fun toConfigP2PChat(context: Context,
            contactId: String,
            username: String,
            avatar: String?,
            isQuiet: Boolean
        ) {
            with(Intent(context, ChatConfigActivity::class.java)) {
                putExtra("name", username)
                // The value 1 makes onCreate add the one-to-one settings fragment.
                putExtra("type", 1)
                putExtra("contact_id", contactId)
                putExtra("avatar", avatar)
                putExtra("is_quiet", isQuiet)
                context.startActivity(this)
            }
        }

        fun toConfigTeamChat(context: Context,
            groupId: String,
            owner: String,
            isOwner: Boolean,
            isMute: Boolean,
            isQuiet: Boolean,
            teamName: String
        ) {
            with(Intent(context, ChatConfigActivity::class.java)) {
                putExtra("group_owner", owner)
                // The value 2 makes onCreate add the group detail fragment instead.
                putExtra("type", 2)
                putExtra("group_id", groupId)
                putExtra("group_is_owner", isOwner)
                putExtra("group_mute", isMute)
                putExtra("is_quiet", isQuiet)
                putExtra("name", teamName)
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null intent or a missing "type" extra falls back to 1, so the one-to-one screen is the
        // default. Any value other than 1 or 2 adds no fragment at all.
        when (intent?.getIntExtra("type", 1) ?: 1) {
            1 -> {
                val bundle = intent.extras
                // The extras must be non-null here. Each launcher writes several extras, so either
                // path fills them.
                addCompatFragment(P2PChatSettingFragment.create(bundle!!))
            }
            2 -> {
                val bundle = intent.extras
                addCompatFragment(NewGroupDetailFragment.create(bundle!!))
            }
        }
    }
}
