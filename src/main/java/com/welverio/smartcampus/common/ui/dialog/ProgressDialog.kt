/*
 * A loading dialog showing a circular progress bar, a percentage label and a tip text. The content
 * is set in onCreate, so setProgress and setTip find their views only after the dialog has been
 * created. The back key can be intercepted through a callback.
 */
package com.welverio.smartcampus.common.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.view.CircleProgressView

class ProgressDialog(mContext: Context): Dialog(mContext,R.style.LoadingDialog) {

    var backPressCallback: (() -> Boolean)?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_progress)
    }

    fun setProgress(ratio: Float) {
        findViewById<CircleProgressView>(R.id.pb).setProgress(ratio)
        // The ratio is scaled and truncated, so 0.057 shows "05%" and 1.0 shows "100%".
        findViewById<TextView>(R.id.tv_progress).text = String.format("%02d%%", (ratio * 100).toInt())
    }

    fun setTip(tip: String) {
        findViewById<TextView>(R.id.tv_loading).text = tip
    }

    override fun onBackPressed() {
        // A callback returning true consumes the back press, while false or no callback falls
        // through to the default Dialog behaviour.
        if(backPressCallback!=null&&backPressCallback!!.invoke())return
        super.onBackPressed()
    }
}
