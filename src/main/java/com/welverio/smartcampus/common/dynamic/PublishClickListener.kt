/*
 * Opens the publish screen for a result through the router. A PublishResultCallback that holds
 * this listener can reach the fragment when the result comes back.
 */
package com.welverio.smartcampus.common.dynamic

import android.view.View
import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.apps.dynamic.PublishDynamicActivity

class PublishClickListener(
    val fragment: CClassDynamicFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        RouterHelper.startActivityForResult(
            fragment,
            PublishDynamicActivity::class.java,
            PublishResultCallback(this)
        )
    }
}
