/*
 * Shows a GroupListFragment as this screen's content, added in onCreate after the base setup.
 */
package com.welverio.smartcampus.contacts.feature.groups

import android.os.Bundle

import com.welverio.smartcampus.common.base.old.BaseActivity

class GroupsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addCompatFragment(GroupListFragment())
    }
}
