/*
 * Opens the publish screen for a result, and when that screen reports success, calls the fragment
 * adapter's startLoad with true.
 */
package com.welverio.smartcampus.apps.dynamic

import android.view.View
import com.wellarel.code.router.RouterHelper

class ClassDynamicListFragmentPublishClickListener (val fragment: ClassDynamicListFragment): View.OnClickListener {
    override fun onClick(v: View) {
        RouterHelper.startActivityForResult(fragment, PublishDynamicActivity::class.java, { _, isOk ->
            if (isOk) {
                fragment.adapter.startLoad(true)
            }
        })
    }

}
