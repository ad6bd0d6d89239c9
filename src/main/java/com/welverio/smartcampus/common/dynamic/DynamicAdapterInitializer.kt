/*
 * Builds the dynamic list adapter for a fragment from that fragment, its base activity and the
 * class-dynamic row layout.
 */
package com.welverio.smartcampus.common.dynamic

import com.wellarel.code.base.getBaseActivity
import com.welverio.smartcampus.R

class DynamicAdapterInitializer(private val fragment: CClassDynamicFragment) : () -> DynamicRvAdapter {

    override fun invoke(): DynamicRvAdapter {
        // The !! throws if getBaseActivity returns null, so call this only while the fragment has
        // a base activity.
        return DynamicRvAdapter(
            fragment,
            fragment.getBaseActivity()!!,
            R.layout.c_item_class_dynamic
        )
    }
}
