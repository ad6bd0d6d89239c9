/*
 * Reuses the join-class screen of CJoinClassActivity, and after its onCreate has run gives the
 * navigation host the parent-side graph. If the host is null, nothing is set.
 */
package com.welverio.smartcampus.parent

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.joinclass.CJoinClassActivity

class PJoinClassActivity : CJoinClassActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        navHostFragment?.run {
            navController.setGraph(R.navigation.p_nav_join_class)
        }
    }
}
