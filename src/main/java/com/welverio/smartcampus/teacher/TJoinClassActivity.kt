package com.welverio.smartcampus.teacher

import android.os.Bundle
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.joinclass.CJoinClassActivity

class TJoinClassActivity : CJoinClassActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the graph after super.onCreate has created the nav host. If there is no host,
        // nothing is set.
        navHostFragment?.navController?.setGraph(R.navigation.t_nav_join_class)
    }
}
