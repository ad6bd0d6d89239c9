/*
 * Hosts ChooseClassFragment by returning its class to the base activity, and does nothing once the
 * fragment is loaded.
 */
package com.welverio.smartcampus.contacts

import com.wellarel.code.base.BaseFragmentActivity

class ChooseClassActivity :
    BaseFragmentActivity<ChooseClassFragment>() {
    override fun getFragmentClass(): Class<*> {
        return ChooseClassFragment::class.java
    }

    override fun onFragmentLoaded(t: ChooseClassFragment) {

    }
}
