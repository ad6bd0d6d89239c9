/*
 * Hosts SelectClassFragment, creating it with false when the "isTeacher" extra is true and with
 * true otherwise, including when the extra is missing.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import android.os.Bundle

import com.wellarel.code.base.BaseActivity

class SelectClassActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isTeacher = intent.getBooleanExtra("isTeacher", false)
        if (isTeacher) {
            replaceFragment(SelectClassFragment.create(false))
        } else {
            replaceFragment(SelectClassFragment.create(true))
        }
    }
}
