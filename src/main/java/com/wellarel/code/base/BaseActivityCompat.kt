/*
 * Declares one fragment-adding method whose defaults give no tag and no back stack.
 */
package com.wellarel.code.base

import androidx.fragment.app.Fragment

interface BaseActivityCompat {

    /**
     * 统一管理Fragment的添加
     */
    fun addCompatFragment(fragment: Fragment, tag: String? = null, isAddToStack: Boolean = false)

}
