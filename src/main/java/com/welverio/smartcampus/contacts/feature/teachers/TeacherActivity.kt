/*
 * Hosts DepartmentDetailFragment as its content and forwards every activity result to the UMeng
 * share API.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import android.content.Intent
import android.os.Bundle

import com.welverio.smartcampus.common.base.old.BaseActivity
import com.welverio.smartcampus.contacts.feature.teachers.department.DepartmentDetailFragment
import com.umeng.socialize.UMShareAPI

class TeacherActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addCompatFragment(DepartmentDetailFragment.create())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after the base handling, passing the share API each result with its original
        // request and result codes.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
