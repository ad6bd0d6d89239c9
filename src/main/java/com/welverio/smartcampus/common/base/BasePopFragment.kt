/*
 * Base for an overlay fragment: a tap on its root view pops the back stack immediately, dismiss
 * triggers that same click, and onDestroyBlock receives the fragment once it is destroyed.
 */
package com.welverio.smartcampus.common.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.wellarel.code.base.BaseFragment

abstract class BasePopFragment : BaseFragment() {

    var onDestroyBlock: ((Fragment) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.run {
            setOnTouchListener(null)
            setOnClickListener {
                activity?.supportFragmentManager?.popBackStackImmediate()
            }
        }
    }

    fun dismiss(){
        view?.performClick()
    }

    override fun onDestroy() {
        super.onDestroy()
       onDestroyBlock?.invoke(this)
    }

}
