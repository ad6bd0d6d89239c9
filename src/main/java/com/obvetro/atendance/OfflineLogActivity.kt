/*
 * Hosts OffsetLineFragment as this activity's content and does nothing extra once it is loaded.
 */
package com.obvetro.atendance

import com.wellarel.code.base.BaseFragmentActivity

class OfflineLogActivity : BaseFragmentActivity<OffsetLineFragment>() {
    override fun getFragmentClass(): Class<*> =OffsetLineFragment::class.java

    override fun onFragmentLoaded(t: OffsetLineFragment) {
    }

}
