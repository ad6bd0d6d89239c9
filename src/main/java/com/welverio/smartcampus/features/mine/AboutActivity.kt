/*
 * Screen that shows the app's version name.
 */
package com.welverio.smartcampus.features.mine

import android.os.Bundle

import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.utils.DeviceUtil
import kotlinx.android.synthetic.main.activity_about.*

/**
 * 关于：应用名称与当前版本号
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // DeviceUtil's version name fills the format argument of the about_version string.
        about_version.text = getString(R.string.about_version, DeviceUtil.getVersionName(this))
    }
}
