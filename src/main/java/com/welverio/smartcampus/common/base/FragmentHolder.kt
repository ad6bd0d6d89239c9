/*
 * Pairs a pager tab item with its fragment, compared by value over both.
 */
package com.welverio.smartcampus.common.base

import androidx.fragment.app.Fragment

data class FragmentHolder(
        val item: PagerTabItem,
        val fragment: Fragment
)
