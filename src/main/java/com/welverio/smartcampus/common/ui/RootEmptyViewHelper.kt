/*
 * Lays a no-network view over an Activity's content view, inflated once and attached on the first
 * show; its retry button runs onClick, and hide only makes it gone.
 */
package com.welverio.smartcampus.common.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import cc.core.net.RxNetworkObserver

import com.welverio.smartcampus.common.R

import unnamed.gone
import unnamed.visible

class RootEmptyViewHelper(var context: Activity, var onClick: () -> Unit) {

    val emptyView by lazy {
        context.layoutInflater.inflate(
            R.layout.layout_no_net_root,
            context?.findViewById<ViewGroup>(android.R.id.content),
            false
        )
    }

    fun show() {
        // The view is added only when it has no parent, since adding a view that already has a
        // parent throws.
        if (emptyView.parent == null) {
            context?.findViewById<ViewGroup>(android.R.id.content)?.addView(emptyView)
        }
        emptyView.visible()
        emptyView.findViewById<View>(R.id.noNetRetry).setOnClickListener {
            onClick()
        }
    }

    fun checkNetEnable(): Boolean {
        // A network type of -1 counts as offline, so the view is shown and false is returned.
        return if (RxNetworkObserver.getNetWorkType(context) == -1) {
            show()
            false
        } else {
            true
        }
    }

    fun hide() {
        emptyView.gone()
    }
}
