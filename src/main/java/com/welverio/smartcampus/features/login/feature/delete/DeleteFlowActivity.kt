/*
 * Shows one step of the account-deletion flow per activity instance. The step id comes from the
 * "target" intent extra, which goToNextFragment sets, and the matching fragment is passed to
 * addFragment on creation.
 */
package com.welverio.smartcampus.features.login.feature.delete

import android.os.Bundle
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.features.DEL_ACCOUNT_REASON
import com.welverio.smartcampus.features.DEL_ACCOUNT_VERIFY_CODE
import com.welverio.smartcampus.features.DEL_ACCOUNT_VERIFY_PWD
import com.welverio.smartcampus.features.DEL_ACCOUNT_WARNING
import com.welverio.smartcampus.features.login.feature.register.VerifyCodeHelperFragment
import com.trello.rxlifecycle3.components.support.RxFragment

class DeleteFlowActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to the reason step, so a plain launch starts the flow at its
        // first step.
        val target = intent.getIntExtra("target", DEL_ACCOUNT_REASON)
        addFragment(createFragment(target))
    }

    /**
     * Any id other than the four listed constants yields VerifyCodeHelperFragment.
     */
    private fun createFragment(target: Int): RxFragment = when (target) {
        DEL_ACCOUNT_REASON -> ReasonFragment()
        DEL_ACCOUNT_WARNING -> WarningFragment()
        DEL_ACCOUNT_VERIFY_CODE -> VerifyCodeFragment()
        DEL_ACCOUNT_VERIFY_PWD -> VerifyPwdFragment()
        else -> VerifyCodeHelperFragment()
    }

}
