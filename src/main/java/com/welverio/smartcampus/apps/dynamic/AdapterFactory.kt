/*
 * Builds a DynamicListAdapter when invoked, after first applying the fragment's list padding.
 */
package com.welverio.smartcampus.apps.dynamic

import com.wellarel.code.base.baseActivity
import com.welverio.smartcampus.R

class AdapterFactory(val fragment: ClassDynamicListFragment) : () -> DynamicListAdapter {
    override fun invoke(): DynamicListAdapter {
        fragment.setLvPadding()
        val context = fragment.baseActivity
        // Passing this factory lets adapter code and listeners reach the fragment through
        // adapter.factory.fragment.
        return DynamicListAdapter(
            this,
            context!!,
            R.layout.list_item_class_moments
        )
    }
}
