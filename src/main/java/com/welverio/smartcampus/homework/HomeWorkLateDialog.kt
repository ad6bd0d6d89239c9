/*
 * A full-screen dialog for the late-homework layout, with a close button. Each show drops its
 * content panel down from its laid-out position.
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
import kotlinx.android.synthetic.main.fragment_home_work_late.*

class HomeWorkLateDialog(context: Context) : BaseFullScreenDialog(context) {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.fragment_home_work_late)
    closeBtn.setOnClickListener { dismiss() }
  }

  override fun show() {
    super.show()
    // The measure runs after layout through post, because measuredHeight reads 0 before the first
    // layout pass.
    parentLayout.post {
      val height = parentLayout.measuredHeight.toFloat()
      val interval = (context.resources.displayMetrics.heightPixels - height) / 2
      // Offset is half the leftover screen height plus the panel height, minus the status bar. A
      // screen of 2000 px with an 800 px panel and a 50 px bar moves 600 + 800 − 50 = 1350 px.
      ObjectAnimator.ofFloat(
          parentLayout,
          View.TRANSLATION_Y,
          interval + height - getStatusBarHeight(context)
      )
          .apply {
            duration = 1500
            interpolator = OvershootInterpolator()
            start()
          }
    }
  }
}
