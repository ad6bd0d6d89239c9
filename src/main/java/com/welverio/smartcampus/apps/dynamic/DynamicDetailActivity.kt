/*
 * Activity whose only work after the base setup is to inflate the dynamic detail layout.
 */
package com.welverio.smartcampus.apps.dynamic

import android.os.Bundle
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R

class DynamicDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_detail)
    }
}
