/*
 * Shows a loading image that spins while it is attached to a window: attaching starts the rotation
 * and detaching cancels it. When the view is hosted by a FragmentActivity, the activity's destroy
 * event also cancels the spin and unregisters the observer.
 */
package com.welverio.smartcampus.common.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.welverio.smartcampus.common.R

class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ImageView(context, attrs, defStyleAttr) {

    init {
        setImageResource(R.mipmap.ic_loading)
        (context as? FragmentActivity)?.let {
            it.lifecycle.addObserver(
                object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    fun onDestroy() {
                        stopAnim()
                        it.lifecycle.removeObserver(this)
                    }
                }
            )
        }
    }

    var anim: ObjectAnimator? = null

    fun startAnim() {
        // A running animator means the spin is already going, so repeated attach calls don't stack
        // animators; a cancelled one is replaced by a fresh animator.
        anim?.let {
            if (it.isRunning)
                return
        }
        // With a single target value, the animator starts from the view's current rotation and
        // turns it to 360 degrees over two seconds.
        anim = ObjectAnimator.ofFloat(this, ROTATION, 360f).setDuration(2_000)
        anim!!.repeatCount = 10_000_000
        anim!!.repeatMode = ValueAnimator.RESTART
        anim!!.interpolator = LinearInterpolator()
        anim!!.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnim()
    }

    override fun onDetachedFromWindow() {
        stopAnim()
        super.onDetachedFromWindow()
    }

    fun stopAnim() {
        anim?.cancel()
    }
}
