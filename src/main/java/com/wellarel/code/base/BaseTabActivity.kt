/*
 * Switches tabs by showing one fragment and hiding the rest in one transaction. Each fragment is
 * created on first selection and kept in an array indexed like the list from onInitFragmentClass.
 */
package com.wellarel.code.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import java.util.ArrayList

abstract class BaseTabActivity : BaseActivity() {

    private val classList: ArrayList<Class<*>> by lazy {
        onInitFragmentClass()
    }
    private val fragmentList: Array<Fragment?> by lazy {
        arrayOfNulls(classList.size)
    }

    var currentFragment: Fragment? = null
    abstract fun onInitFragmentClass(): ArrayList<Class<*>>

    abstract fun onGetFragmentContentId(): Int

    /**
     * position must be within the class list. New fragments need a public no-arg constructor for
     * newInstance and are tagged with their class name.
     */
    fun switch_(position: Int) {
        var fragment: Fragment? = fragmentList[position]
        val transaction = supportFragmentManager.beginTransaction()
        if (fragment == null) {
            val clz = classList[position]
            fragment = clz.newInstance() as Fragment
            val c = fragment.javaClass
            fragmentList[position] = fragment
            transaction.add(onGetFragmentContentId(), fragment, c.name)
        } else {
            transaction.show(fragment)
        }

        hideOthers(fragment, transaction).commitAllowingStateLoss()
        // currentFragment updates at once, though the commit itself is applied asynchronously.
        currentFragment = fragment
    }

    private fun hideOthers(
        fragment: Fragment,
        transaction: FragmentTransaction
    ): FragmentTransaction {
        for (f in fragmentList) {
            if (f != fragment && f != null) {
                transaction.hide(f)
            }
        }
        return transaction
    }
}
