/*
 * Base activity for the profile navigation flows, where each subclass supplies its graph through
 * setNavigation. It also drives the phone number change. Fragment lifecycle callbacks make
 * AccountFragment navigate to VerifyCodeFragment and make VerifyCodeFragment submit its code. The
 * new number is read from the RegisterViewModel scoped to this activity and sent through
 * MineViewModel. On success, the stored account is updated, the user info is refreshed and the
 * back stack returns to CMineSecurityFragment, while failures that carry a cause are shown as a
 * toast.
 */
package com.welverio.smartcampus.common.mine

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment

import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.CBaseActivity
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.features.ViewModelFactory
import com.welverio.smartcampus.features.login.feature.LoginViewModelFactory
import com.welverio.smartcampus.features.login.feature.register.AccountFragment
import com.welverio.smartcampus.features.login.feature.register.RegisterViewModel
import com.welverio.smartcampus.features.login.feature.register.VerifyCodeFragment
import com.welverio.smartcampus.features.mine.MineViewModel
import unnamed.failure
import unnamed.observe

abstract class CMineFlowActivity : CBaseActivity() {
    /**
     * Usable only after setContentView, because the container is inside that layout.
     */
    val navHostFragment by lazy { supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment }

    /** The change of phone number: the new number is checked (AccountFragment), then its SMS code (VerifyCodeFragment). */
    private val changePhoneSteps = object : FragmentManager.FragmentLifecycleCallbacks() {
        // The callbacks are set at attach time, so fragments recreated by the navigation host get
        // them again.
        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
            when (f) {
                is AccountFragment -> f.nextStepCallback = {
                    navHostFragment.navController.navigate(R.id.action_AccountFragment_to_VerifyCodeFragment)
                }
                is VerifyCodeFragment -> f.nextStepCallback = { code -> changePhoneNumber(code) }
            }
        }
    }

    /**
     * Because this is lazy, the result and failure observers are registered the first time
     * changePhoneNumber runs.
     */
    private val mineViewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory.get(this)).get(MineViewModel::class.java).apply {
            observe(changePhoneResult) {
                if (it == true) {
                    LoginUser.userInfo?.account = newPhone()
                    LoginUser.refreshUserInfo()
                    // With inclusive set to false, CMineSecurityFragment stays on the stack as the
                    // visible destination.
                    navHostFragment.navController.popBackStack(R.id.CMineSecurityFragment, false)
                }
            }
            failure(failure) { (it as? Failure.FeatureFailure)?.cause?.let { cause -> ToastUtils.showToast(cause) } }
        }
    }

    /**
     * Both steps must share this activity-scoped RegisterViewModel, and the !! throws if account
     * holds no value.
     */
    private fun newPhone() = ViewModelProviders.of(this, LoginViewModelFactory.getInstance(application))
        .get(RegisterViewModel::class.java).account.value!!

    private fun changePhoneNumber(code: String) {
        mineViewModel.changePhoneNumber(newPhone(), code)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so fragments restored there are also caught. The
        // recursive flag covers fragments nested inside the NavHostFragment.
        supportFragmentManager.registerFragmentLifecycleCallbacks(changePhoneSteps, true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c_activity_common_navigation)
        setNavigation()
    }

    abstract fun setNavigation()
}
