@file:JvmName("ReasonFragmentKt")

package com.welverio.smartcampus.features.login.feature.delete

import android.content.Intent
import com.wellarel.code.base.BaseFragment

// Opens DeleteFlowActivity showing the step given by target
fun BaseFragment.goToNextFragment(target: Int) {
    val intent = Intent(requireContext(), DeleteFlowActivity::class.java)
    // The key must match the one DeleteFlowActivity reads, or the flow restarts at 1001.
    intent.putExtra("target", target)
    startActivity(intent)
}
