/*
 * A full-screen dialog that shows the first-homework layout and closes from closeBtn. Each call to
 * show slides parentLayout down with an animation.
 */
package com.welverio.smartcampus.homework

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import com.wellarel.code.utils.getStatusBarHeight
import com.welverio.smartcampus.common.view.BaseFullScreenDialog
import com.welverio.smartcampus.extensions.R
import kotlinx.android.synthetic.main.fragment_home_work_first.*

class HomeWorkFirstDialog(context: Context) : BaseFullScreenDialog(context) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.fragment_home_work_first)
    closeBtn.setOnClickListener { dismiss() }
  }

  override fun show() {
    super.show()
    // Posting waits for layout, so measuredHeight is the real height and not 0.
    parentLayout.post {
      val height = parentLayout.measuredHeight.toFloat()
      val interval = (context.resources.displayMetrics.heightPixels - height) / 2
      // Target offset is (screen − height)/2 + height − status bar; screen 1920, height 600, bar
      // 60 gives 660 + 600 − 60 = 1200.
      ObjectAnimator.ofFloat(
          parentLayout,
          View.TRANSLATION_Y,
          interval + height - getStatusBarHeight(context)
      )
          .apply {
            duration = 1500
            // Overshoot passes the target during the 1.5-second run, then settles on it.
            interpolator = OvershootInterpolator()
            start()
          }
    }
  }

}
