/*
 * Activity that only calls the base onCreate, setting no layout or state of its own.
 */
package com.welverio.smartcampus.features.login.feature.register

import android.os.Bundle
import com.wellarel.code.base.BaseActivity

class ForgetPasswordActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
}
