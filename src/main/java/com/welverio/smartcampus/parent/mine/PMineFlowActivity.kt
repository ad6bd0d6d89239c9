/*
 * Loads the p_nav_mine graph into the inherited navHostFragment. When the launching intent carries
 * one of three known actions, it navigates straight to the matching destination; any other action,
 * or none, leaves the graph's start destination showing.
 */
package com.welverio.smartcampus.parent.mine

import com.welverio.smartcampus.common.mine.CMineFlowActivity
import androidx.navigation.fragment.NavHostFragment
import com.welverio.smartcampus.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(CMineFlowActivity::class)
class PMineFlowActivity : Hilt_PMineFlowActivity() {
    override fun setNavigation() {
        with(navHostFragment){
            navController.setGraph(R.navigation.p_nav_mine)

            when(intent.action){
                "action_parent_start_scan" -> navController.navigate(R.id.action_start_scan)
                "action_parent_start_settings"->navController.navigate(R.id.action_start_settings)
                "action_parent_start_scan_h5" -> navController.navigate(R.id.action_start_scan_h5)
            }
        }
    }
}
