/*
 * Shows toasts through one shared Toast instance, with a context that init(context) holds weakly;
 * init(context) must run before any show call because wr is lateinit. The Safe variants post their
 * work to a main-looper handler so any thread can call them, while the other variants run on the
 * caller's thread. Resource IDs are turned into text, and formatted when arguments are given,
 * before they reach the CharSequence overload. That overload reuses or creates the shared toast,
 * centres it and shows it. When isJumpWhenMore is true, the shared toast is cancelled and dropped
 * before each show, so a new one is built every time.
 */
package com.wellarel.code.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.Toast
import java.lang.ref.WeakReference

object ToastUtils {

  private val sHandler = Handler(Looper.getMainLooper())
  private var sToast: Toast? = null
  lateinit var wr: WeakReference<Context>

  fun init(context: Context) {
    wr = WeakReference(context)
  }

  private var isJumpWhenMore = false

  fun init(isJumpWhenMore: Boolean) {
    ToastUtils.isJumpWhenMore = isJumpWhenMore
  }

  fun showShortToastSafe(text: CharSequence) {
    sHandler.post { showToast(text, Toast.LENGTH_SHORT) }
  }

  fun showShortToastSafe(resId: Int) {
    sHandler.post { showToast(resId, Toast.LENGTH_SHORT) }
  }

  fun showShortToastSafe(resId: Int, vararg args: Any?) {
    sHandler.post { showToast(resId, Toast.LENGTH_SHORT, *args) }
  }

  fun showLongToastSafe(text: CharSequence) {
    sHandler.post { showToast(text, Toast.LENGTH_LONG) }
  }

  fun showLongToastSafe(resId: Int) {
    sHandler.post { showToast(resId, Toast.LENGTH_LONG) }
  }

  fun showToast(text: CharSequence?) = showToast(text, Toast.LENGTH_SHORT)


  fun showToast(resId: Int, vararg args: Any?) = showToast(resId, Toast.LENGTH_SHORT, *args)

  fun showLongToast(text: CharSequence) = showToast(text, Toast.LENGTH_LONG)

  fun showLongToast(resId: Int) = showToast(resId, Toast.LENGTH_LONG)

  fun showLongToast(resId: Int, vararg args: Any?) = showToast(resId, Toast.LENGTH_LONG, *args)


  private fun showToast(resId: Int, duration: Int) {
    val context = wr.get()
    val text = context?.resources?.getText(resId)
    showToast(text.toString(), duration)
  }

  private fun showToast(resId: Int, duration: Int, vararg args: Any?) {
    val context = wr.get()
    if (context != null) {
      val message = String.format(context.getString(resId), *args)
      showToast(message, duration)
    }
  }

  /**
   * 使用这个方法可以定制Toast.
   */
  fun showToast(text: CharSequence? = "", duration: Int) {
    // Null, empty or whitespace-only text shows nothing.
    if (text == null || text.isBlank()) return
    if (isJumpWhenMore) cancelToast()
    val context = wr.get()
    if (context != null) {
      //同一时间只会呈现一个。
      val toast: Toast
      // A toast is created on the first show or after cancelToast cleared it; later calls change
      // the text and duration of the stored toast.
      if (sToast == null) {
        toast = Toast.makeText(context, text, duration)
        sToast = toast
      } else {
        toast = sToast!!
        toast.setText(text)
        toast.duration = duration
      }
      toast.setGravity(Gravity.CENTER, 0, 0)
      toast.show()
    }
  }

  fun cancelToast() {
    // Clearing sToast makes the next showToast build a fresh toast.
    if (sToast != null) {
      sToast!!.cancel()
      sToast = null
    }
  }

  /**
   * 1.是否可以自定义toast时长...
   * 2.gravity
   */
  fun showCustomToast(view: View, duration: Int = 0, gravity: Int = Gravity.BOTTOM) {
    // Builds a new toast on every call and never stores it in sToast, so cancelToast does not
    // affect it; a duration of 0 equals Toast.LENGTH_SHORT.
    val toast = Toast(view.context)
    toast.setGravity(gravity, 0, 0)
    toast.view = view
    toast.duration = duration
    toast.show()
  }
}
