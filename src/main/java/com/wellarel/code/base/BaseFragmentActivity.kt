/*
 * Adds one fragment, created from getFragmentClass, to the activity's content view on each
 * onCreate. Through onLoadEnd it reports that fragment to onFragmentLoaded once its view exists,
 * and fragments not extending BaseFragment are never reported.
 */
package com.wellarel.code.base

import android.os.Bundle
import androidx.fragment.app.Fragment

abstract class BaseFragmentActivity<T : Fragment> : BaseActivity() {
    abstract fun onFragmentLoaded(t: T)
    abstract fun getFragmentClass(): Class<*>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val f = Fragment.instantiate(this, getFragmentClass().name) as T
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, f)
            .commitAllowingStateLoss()
        if (f is BaseFragment) {
            f.onLoadEnd {
                onFragmentLoaded(it as T)
            }
        }
    }
}
