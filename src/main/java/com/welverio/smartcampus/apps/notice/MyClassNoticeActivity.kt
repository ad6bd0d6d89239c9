/*
 * Hosts one ClassNoticeListFragment at index 0 with "is_mine" set to true, which
 * ClassNoticeActivity's title-bar icon opens for teachers.
 */
package com.welverio.smartcampus.apps.notice

import android.os.Bundle
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R

class MyClassNoticeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_class_notice)
        addFragment(R.id.fragmentContainer,ClassNoticeListFragment().apply {
            arguments = Bundle().apply {
                putInt("index", 0)
                putBoolean("is_mine", true)
            }
        })
    }
}
