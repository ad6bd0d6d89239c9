/*
 * Hosts RainbowFragment and passes the launching intent's action to addCompatFragment; the
 * fragment picks its title by comparing its tag with an action string.
 */
package com.welverio.smartcampus.extensions.rainbow

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.welverio.smartcampus.common.base.old.BaseActivity

class RainbowActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment: Fragment = RainbowFragment()
        addCompatFragment(fragment, intent?.action)
    }
}
