package com.welverio.smartcampus.common.view

import android.view.View
import android.view.ViewTreeObserver

abstract class SoftInputListener(var view: View) {
    var originHeight = view.measuredHeight
    var isShow = false

    init {
        view.viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // Height may still be 0 when measured at construction, so the first layout pass
                // only records the baseline.
                if(originHeight == 0){
                    originHeight = view.measuredHeight
                }else {
                    val measuredHeightDiff = originHeight - view.measuredHeight
                    // A height loss of more than 300px is treated as the soft input being shown
                    val show = measuredHeightDiff > 300

                    // Fires only on a change, not on every layout pass.
                    if (isShow != show) {
                        onSoftInputChanged(show)
                        isShow = show
                    }
                }
            }
        })
    }

    abstract fun onSoftInputChanged(isShow:Boolean)
}
