/*
 * Extension helpers for the app's UI: centred short toasts, visibility toggles, a badge counter,
 * dp/px conversion, a relative timestamp label, a coroutine wrapper for network calls, and Glide
 * image loaders. The helpers are independent of each other. The toast helpers share center(), and
 * the avatar helpers hand off to loadingUrl or loadingRes. Each image helper builds a Glide
 * request, applies RequestOptions with dontAnimate, and loads into the receiving ImageView.
 */
package com.welverio.smartcampus.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.welverio.smartcampus.net.NetworkResponse
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.xiasuhuei321.loadingdialog.view.LoadingDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Reified T lets the caller name the target Activity as a type argument; the passed intent keeps
 * its extras and only gets its class set.
 */
inline fun <reified T : Activity> Context.startCActivity(intent: Intent) {
    intent.setClass(this, T::class.java)
    startActivity(intent)
}

fun Context.showToast(text: String?) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT)
            .center()
            .show()
}

fun Context.showToast(res: Int) {
    Toast.makeText(this, getString(res), Toast.LENGTH_SHORT)
            .center()
            .show()
}

fun Context.showErrToast() {
    Toast.makeText(this, "请稍后重试", Toast.LENGTH_SHORT)
            .center()
            .show()
}

fun Any.getClassName(): String {
    return this.javaClass.simpleName
}

/**
 * Returns the same toast so it can be chained between makeText and show.
 */
fun Toast.center(): Toast {
    setGravity(Gravity.CENTER, 0, 0)
    return this
}

/**
 * Removes every occurrence of "dev", not just a prefix, so "devhost/dev" becomes "host/".
 */
fun String.getH5Url(): String {
    return replace("dev", "")
}

inline val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * -1 and 0 hide the badge; any other value outside 1..99 shows an ellipsis, so 150 and -5 both
 * show "…" while 42 shows "42".
 */
fun TextView.redNumber(number: Int) {
    if (number == -1 || number == 0) {
        gone()
    } else if (1 > number || 99 < number) {
        text = "…"
        visible()
    } else {
        text = "$number"
        visible()
    }
}

/**
 * Divides by the system display density and truncates, so 100 at density 3.0 gives 33.
 */
fun Int.toDp(): Int {
    return (this / Resources.getSystem().displayMetrics.density).toInt()
}

/**
 * Multiplies by the density and truncates, so 10 at density 2.75 gives 27, not 28.
 */
fun Int.toPx(): Int {
    return (this * Resources.getSystem().displayMetrics.density).toInt()
}

fun EditText.getString(): String {
    return text?.toString() ?: ""
}

/**
 * Parses a "yyyy-MM-dd HH:mm:ss" string in the default locale and returns a day label followed by
 * "HH:mm".
 */
fun String.getDate(): String {
    val zh = Locale.getDefault()
    val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", zh).parse(this)

    // Midnight at the start of the current local day.
    val today = Calendar.getInstance().run {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        time
    }
    // Each earlier boundary is exactly 24 hours back, so if today is midnight of the 10th,
    // yesterday is midnight of the 9th and the day before is midnight of the 8th.
    val yesterday = Date(today.time - 86400000L)
    val theDayBeforeYesterday = Date(yesterday.time - 86400000L)
    // Branches are tested newest first, so 23:59 on the 8th fails the first two and matches the
    // third. Anything at or after today's midnight, future times included, gets the first label.
    // Older dates in the current week use TimeUtil's weekday text, and all others use "MM-dd".
    val datePrefix = when {
        !date.before(today) -> "今天"
        !date.before(yesterday) -> "昨天"
        !date.before(theDayBeforeYesterday) -> "前天"
        TimeUtil.isSameWeekDates(date, Date()) -> TimeUtil.getWeekOfDate(date)
        else -> SimpleDateFormat("MM-dd", zh).format(date)
    }
    val timeSuffix = SimpleDateFormat("HH:mm", zh).format(date)
    return "$datePrefix $timeSuffix"
}

/**
 * The dialog is created and shown on the caller's thread before the switch to Dispatchers.IO. Any
 * Exception thrown by the block comes back as NetworkResponse.UnknownError instead of propagating.
 */
suspend fun <T : Any, U : Any> asyncWithDialog(context: Context, showDialog: Boolean, async: suspend () -> NetworkResponse<T, U>): NetworkResponse<T, U> {
    val dialog = if (showDialog) LoadingDialog(context).apply {
        setLoadingText("加载中...")
        show()
    } else null
    return withContext(Dispatchers.IO) {
        try {
            async()
        } catch (e: Exception) {
            NetworkResponse.UnknownError(e)
        } finally {
            // The dialog belongs to the UI thread
            withContext(NonCancellable + Dispatchers.Main) {
                // NonCancellable lets the close run even after cancellation; dialog is null when
                // showDialog was false.
                dialog?.close()
            }
        }
    }
}

/**
 * Null, empty, or non-"http" values load defaultIcon directly; otherwise the URL loads with
 * defaultIcon as its placeholder.
 */
fun ImageView.childAvatar(url: String?, circle: Boolean = true, defaultIcon: Int = R.drawable.c_ic_child_default) {
    if (url.isNullOrEmpty() || !url.startsWith("http")) {
        loadingRes(defaultIcon, circle)
    } else {
        loadingUrl(url, circle, defaultIcon)
    }
}

fun ImageView.adultAvatar(url: String?, circle: Boolean = true, defaultIcon: Int = R.drawable.c_ic_adult_default) {
    if (url.isNullOrEmpty() || !url.startsWith("http")) {
        loadingRes(defaultIcon, circle)
    } else {
        loadingUrl(url, circle, defaultIcon)
    }
}

/**
 * dontAnimate suppresses Glide's default transition when the image arrives.
 */
fun ImageView.loadingUrl(url: String, circle: Boolean = false, placeHolder: Int) {
    val builder = Glide.with(context)
            .load(url)
    val options = RequestOptions().apply {
        if (circle) {
            circleCrop()
        }
        placeholder(placeHolder)
    }
    builder.apply(options.dontAnimate())
            .into(this)
}

/**
 * The resource serves as both the image and its own placeholder.
 */
fun ImageView.loadingRes(res: Int, circle: Boolean = false) {
    val builder = Glide.with(context)
            .load(res)
    val options = RequestOptions().apply {
        if (circle) {
            circleCrop()
        }
        placeholder(res)
    }
    builder.apply(options.dontAnimate())
            .into(this)
}

/**
 * A ColorDrawable goes through Glide so a plain colour can be circle-cropped like an image.
 */
fun ImageView.loadingColor(color: Int = Color.WHITE, circle: Boolean = false) {
    val builder = Glide.with(context)
            .load(ColorDrawable(color))
    val options = RequestOptions().apply {
        if (circle) {
            circleCrop()
        }
    }
    builder.apply(options.dontAnimate())
            .into(this)
}

fun ImageView.loadingMaxWidth(url: String?, placeHolder: Int = R.drawable.c_bg_loading) {
    val builder = Glide.with(context)
            .load(url)
            .listener(object : RequestListener<Drawable> {
                // Forces FIT_XY and sets the height from the view's width and the image's aspect
                // ratio: width 1080 with a 540×300 image gives 1080/540×300 = 600.
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    if (resource != null) {
                        if (scaleType != ImageView.ScaleType.FIT_XY) {
                            scaleType = ImageView.ScaleType.FIT_XY
                        }
                        // Scale the height so the image keeps its aspect ratio at the view's width
                        layoutParams.height = width.toFloat().div(resource.intrinsicWidth).times(resource.intrinsicHeight).roundToInt()
                    }
                    // Returning false lets Glide still set the drawable on the view.
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    return false
                }
            })
    val options = RequestOptions().apply {
        // DATA caches the original downloaded bytes; placeHolder doubles as the error image.
        diskCacheStrategy(DiskCacheStrategy.DATA)
        placeholder(placeHolder)
        error(placeHolder)
    }
    builder.apply(options.dontAnimate())
            .into(this)
}

fun ImageView.loadingAutoAdjust(url: String?, placeHolder: Int = R.drawable.c_bg_loading) {
    val builder = Glide.with(context)
            .load(url)
    val options = RequestOptions().apply {
        centerCrop()
        // RESOURCE caches the decoded, center-cropped result rather than the source data.
        diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        placeholder(placeHolder)
        error(placeHolder)
    }
    builder.apply(options.dontAnimate())
            .into(this)
}
