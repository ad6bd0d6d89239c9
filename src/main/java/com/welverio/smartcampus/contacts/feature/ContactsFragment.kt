/*
 * Shows the contacts home screen with teacher, family and group entries, each opening its own list
 * activity when tapped. Guests and first-login users get none of the three entries. For everyone
 * else, the family entry depends on parent-editing or class-admin rights in LoginUser. The
 * fragment re-checks those rights whenever a SchoolChangedEvent arrives.
 */
package com.welverio.smartcampus.contacts.feature

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.wellarel.code.base.BaseFragment
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.event.SchoolChangedEvent
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.contacts.feature.group_2_0.GroupListActivity
import com.welverio.smartcampus.contacts.feature.students.good.StudentParentListActivity
import com.welverio.smartcampus.contacts.feature.teachers.good.DepartmentDetailActivity
import kotlinx.android.synthetic.main.contacts_fragment.*
import org.greenrobot.eventbus.Subscribe
import unnamed.gone

class ContactsFragment : BaseFragment() {
    override fun onGetLayoutId(): Int {
        return R.layout.contacts_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three entries are hidden and get no click listeners, so these users have no way into
        // the contact lists.
        if (LoginUser.isGuest() || LoginUser.isFirstLogin()) {
            teacherLayout.visibility = View.GONE
            familyLayout.visibility = View.GONE
            groupLayout.visibility = View.GONE
        } else {
            teacherLayout.setOnClickListener {
                startActivity(Intent(activity, DepartmentDetailActivity::class.java))
            }
            checkParent()
            groupLayout.setOnClickListener {
                startActivity(Intent(activity, GroupListActivity::class.java))
            }
        }
    }

    /**
     * Without either right the family entry is hidden with gone(), and nothing here ever makes it
     * visible again.
     */
    private fun checkParent() {
        if (LoginUser.hasEditParentPermission() || LoginUser.isClassAdmin()) {
            familyLayout.setOnClickListener {
                startActivity(Intent(activity, StudentParentListActivity::class.java))
            }
        } else {
            familyLayout.gone()
        }
    }

    /**
     * Re-reads LoginUser's rights after a school switch, so the family entry matches the newly
     * selected school.
     */
    @Subscribe
    fun onEvent(ev: SchoolChangedEvent) {
        checkParent()
    }
}
