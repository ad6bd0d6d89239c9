/*
 * Shows the security screen, whose delete entry opens DeleteFlowActivity through RouterHelper; it
 * keeps no state of its own.
 */
package com.welverio.smartcampus.features.mine

import android.os.Bundle
import android.widget.TextView
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.features.login.feature.delete.DeleteFlowActivity

class SecurityActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_security)
        // The lookup runs after setContentView, so activity_security must contain deleteTv.
        findViewById<TextView>(R.id.deleteTv).setOnClickListener { RouterHelper.startActivity(this, DeleteFlowActivity::class.java) }
    }
}
