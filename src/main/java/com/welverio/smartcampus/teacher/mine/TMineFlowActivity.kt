/*
 * Loads the teacher navigation graph into the host fragment, then may jump to a destination chosen
 * by the launching intent's action.
 */
package com.welverio.smartcampus.teacher.mine

import com.welverio.smartcampus.common.mine.CMineFlowActivity
import com.welverio.smartcampus.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(CMineFlowActivity::class)
class TMineFlowActivity : Hilt_TMineFlowActivity() {
    override fun setNavigation() {
        val navHostFragment = this.navHostFragment
        navHostFragment.navController.setGraph(R.navigation.t_nav_mine)
        // Only the scan and settings actions navigate; any other or null action leaves the graph's
        // start destination showing.
        when (this.intent.action) {
            "action_teacher_start_scan" -> navHostFragment.navController.navigate(R.id.action_start_scan)
            "action_teacher_start_settings" -> navHostFragment.navController.navigate(R.id.action_start_settings)
        }
    }
}
