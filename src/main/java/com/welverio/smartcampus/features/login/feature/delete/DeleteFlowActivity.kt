package com.welverio.smartcampus.features.login.feature.delete

import android.os.Bundle
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.features.login.feature.register.VerifyCodeHelperFragment
import com.trello.rxlifecycle3.components.support.RxFragment

class DeleteFlowActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no "target" extra, the flow starts at the reason step.
        val target = intent.getIntExtra("target", 1001)
        addFragment(createFragment(target))
    }

    /**
     * 1001 to 1004 are the steps in order; any other value shows VerifyCodeHelperFragment.
     */
    private fun createFragment(target: Int): RxFragment = when (target) {
        1001 -> ReasonFragment()
        1002 -> WarningFragment()
        1003 -> VerifyCodeFragment()
        1004 -> VerifyPwdFragment()
        else -> VerifyCodeHelperFragment()
    }

}
