/*
 * When the wasInvoked flag is true, the publish result reloads the fragment's dynamic list through
 * startLoad(true).
 */
package com.welverio.smartcampus.common.dynamic

import android.content.Intent

class PublishResultCallback(
    private val clickListener: PublishClickListener
) : (Intent, Boolean) -> Unit {

    override fun invoke(data: Intent, wasInvoked: Boolean) {
        if (wasInvoked) clickListener.fragment.dynamicAdapter.startLoad(true)
    }

}
