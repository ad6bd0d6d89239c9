/*
 * Shows a styled dialog naming a student, a parent and a way. Each property setter writes its
 * value straight into the layout, and show scales the content up to full size as the dialog
 * appears.
 */
package com.welverio.smartcampus.extensions.classbroadcast

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.welverio.smartcampus.extensions.R

class ClassBroadCastDialog(context: Context) : Dialog(context,R.style.Dialog) {
    init {
        // Must run before any property setter, because each setter looks up its view in this
        // layout.
        setContentView(R.layout.dialog_class_broadcast)
    }

    var studentName :String? = null
    set(value) {
        // Null or empty hides the name row instead of leaving a blank line.
        if (TextUtils.isEmpty(value)){
            findViewById<TextView>(R.id.student_name).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.student_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.student_name).setText(value)
        }
        field = value
    }

    var parent :String? = null
    set(value) {
        findViewById<TextView>(R.id.parent_tv).setText(value)
        field = value
    }

    var wayType : String? = null
    set(value) {
        findViewById<TextView>(R.id.way).setText(value)
        field = value
    }

    override fun show() {
        // A single value is the end value, so the view animates up to scale 1.0 over the 1000 ms
        // duration.
        val valueAnimator = ValueAnimator.ofFloat(1.0f)
        valueAnimator.duration = 1000
        valueAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            findViewById<LinearLayout>(R.id.parent_view).scaleX = value
            findViewById<LinearLayout>(R.id.parent_view).scaleY = value
        }
        valueAnimator.start()
        super.show()
    }

    var leftClick : ((dialogInterface : ClassBroadCastDialog)-> Unit)?= null
    var rightClick : ((dialogInterface : ClassBroadCastDialog)-> Unit)?= null
}
