/*
 * Hosts a single personal-area fragment, chosen once in onCreate from the integer "target" extra
 * of the launching intent.
 */
package com.welverio.smartcampus.features.mine

import android.os.Bundle

import com.wellarel.code.base.BaseActivity
import com.trello.rxlifecycle3.components.support.RxFragment

/**
 * 我的
 */
class MineActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val target = intent.getIntExtra("target", 0)
        addFragment(createFragment(target), false, false)
    }

    /**
     * 1 gives GalleryFragment, 2 CustomServiceFragment and 3 SettingsFragment; 0, a missing extra
     * or any other value falls back to UserInfoFragment.
     */
    private fun createFragment(tag: Int): RxFragment {
        return when (tag) {
            1 -> GalleryFragment()
            2 -> CustomServiceFragment()
            3 -> SettingsFragment()
            else -> UserInfoFragment()
        }
    }
}
