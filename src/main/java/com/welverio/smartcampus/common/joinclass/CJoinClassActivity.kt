/*
 * Hosts the join-class navigation: onCreate sets the layout and keeps the NavHostFragment from
 * fragment_container, and the status bar is opaque white with light styling.
 */
package com.welverio.smartcampus.common.joinclass

import android.graphics.Color
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.welverio.smartcampus.R
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarBackground
import com.zackratos.ultimatebarx.ultimatebarx.statusBar
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
open class CJoinClassActivity : CBaseJoinClassActivity() {
    var navHostFragment: NavHostFragment? = null

    override fun setStatusBar() {
        super.setStatusBar()
        statusBar {
            setFitWindow(true)
            setLight(true)
            setBackground(BarBackground.newInstance().apply {
                setColor(Color.WHITE)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c_activity_join_class)
        // setContentView must run first so the fragment exists; the cast throws if the slot holds
        // anything but a NavHostFragment.
        navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
                as NavHostFragment
    }

    override fun transparentStatusBar(): Boolean {
        return false
    }
}
