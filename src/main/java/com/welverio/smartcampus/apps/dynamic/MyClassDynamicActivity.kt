/*
 * Activity whose only work after the base setup is to inflate the my-class-moments layout.
 */
package com.welverio.smartcampus.apps.dynamic

import android.os.Bundle
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R

class MyClassDynamicActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_class_moments)
    }
}
