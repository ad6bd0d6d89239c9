package com.welverio.smartcampus.common.mine

import android.os.Bundle

import androidx.navigation.fragment.NavHostFragment

import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.CBaseActivity

abstract class CMineFlowActivity : CBaseActivity() {
    /**
     * Lazy so the lookup runs after setContentView inflates fragment_container.
     */
    val navHostFragment by lazy { supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c_activity_common_navigation)
        // Runs after setContentView, so navHostFragment is usable here.
        setNavigation()
    }

    abstract fun setNavigation()
}
