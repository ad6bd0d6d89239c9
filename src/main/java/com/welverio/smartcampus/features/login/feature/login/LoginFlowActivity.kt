/*
 * Hosts the login flow by inflating its layout in onCreate, and returns true for
 * useTransStatusBar.
 */
package com.welverio.smartcampus.features.login.feature.login

import android.os.Bundle
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R

class LoginFlowActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login_flow)
    }

    override fun useTransStatusBar() = true
}
