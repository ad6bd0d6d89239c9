/*
 * Hosts the class list by adding ClassListFragment when the activity is created.
 */
package com.welverio.smartcampus.contacts.feature.students

import android.os.Bundle

import com.welverio.smartcampus.common.base.old.BaseActivity

@Deprecated("will be delete")
class StudentsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addCompatFragment(ClassListFragment.create())
    }
}
