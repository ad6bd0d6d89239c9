/*
 * Hosts a SelectStudentFragment in the content view, built from the "id" intent extra (0 if
 * absent) and true.
 */
package com.welverio.smartcampus.contacts.feature.students

import android.os.Bundle

import com.wellarel.code.base.BaseActivity

class SelectStudentActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addFragment(android.R.id.content, SelectStudentFragment.create(intent.getLongExtra("id", 0), true))
    }
}
