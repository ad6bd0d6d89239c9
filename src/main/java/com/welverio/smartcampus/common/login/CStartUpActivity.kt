/*
 * Hosts the start-up navigation graph in a NavHostFragment, with the graph set from code in
 * onCreate. When launched with the "action_choose_identity" intent action, it clears LiveDataBus,
 * calls NIMUtils.logout() and navigates to identity selection.
 */
package com.welverio.smartcampus.common.login

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.CBaseActivity
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.im.NIMUtils
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(CBaseActivity::class)
class CStartUpActivity : Hilt_CStartUpActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c_activity_common_navigation)
        // The cast requires fragment_container to hold a NavHostFragment, whose controller is used
        // for both setGraph and navigate.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        fragment.navController.setGraph(R.navigation.c_nav_start_up)
        // 重新登录时，清理状态并回到身份选择页
        if (savedInstanceState == null && "action_choose_identity" == intent.action) {
            LiveDataBus.clear()
            NIMUtils.logout()
            fragment.navController.navigate(R.id.action_re_login_to_choose_identity)
        }
    }

}
