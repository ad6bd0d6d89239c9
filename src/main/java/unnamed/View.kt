/*
 * Extension functions for Android views used by list screens: they size ImageViews from image
 * dimensions, switch visibility, set up EditText fields inside BaseQuickAdapter view holders, add
 * dividers and a tagged header spacer to RecyclerViews, and load images with Glide. Each
 * view-holder helper finds a child view by id, changes it, and returns the same holder so calls
 * can be chained. The two header-spacer helpers share the tag "head_space_divider" and look for an
 * existing spacer before inflating another. The URL form of fitHeightByWidth gets a bitmap off the
 * main thread, then resizes and loads the view on the main thread.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.annotation.RequiresApi
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.base.adapter.DividerItemDecoration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 根据原图尺寸和控件宽度等比例计算出图片Height
 */

fun ImageView.calImageHeight(width: Int, height: Int, itemWidth: Int) {
    // A zero dimension would make the ratio meaningless, so the view's layout params are left
    // untouched.
    if (width == 0 || height == 0) {
        return
    }
    // If the view has no layout params yet, new ones are made; their width and height are
    // overwritten below.
    val layoutParams = this.layoutParams ?: ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    layoutParams.width = itemWidth
    // Images taller than wide get a square box of itemWidth; others scale by height/width. For
    // example, 400x300 with itemWidth 200 gives 200 * 0.75 = 150, and 300x400 gives 200.
    if (width < height) {
        layoutParams.height = layoutParams.width
    } else {
        layoutParams.height = (itemWidth * (height.toFloat() / width)).toInt()
    }
    // Assigning layoutParams back makes the view request a new layout.
    this.layoutParams = layoutParams
}

/**
 * transitionName exists only from API 21, which is why the annotation is needed.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun View.cancelTransition() {
    this.transitionName = null
}

/**
 * True only for VISIBLE; both INVISIBLE and GONE give false.
 */
val View.isVisible: Boolean get() = visibility == View.VISIBLE

fun View.visible(){
    visibility = View.VISIBLE
}

fun View.invisible(){
    visibility = View.INVISIBLE
}

fun View.gone(){
    visibility = View.GONE
}

fun EditText.setMaxLength(length: Int){
    // Replaces the whole filters array, so any input filters already on the field are dropped.
    filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
}

/**
 * 添加默认首尾添加间隔的线条
 * @param includeEdge 是否包括首尾的间隔
 * @param orientation 方向
 */
@Deprecated(message = "以前没有按照高保真来写,此方法不要再用.")
fun RecyclerView.addDefaultDivider(includeEdge: Boolean = true, orientation: Int = 1){
    val divider = DividerItemDecoration(context, orientation)
    // Each call adds one more decoration; calling it twice draws the dividers twice.
    divider.setIncludeEdge(includeEdge)
    addItemDecoration(divider)
}

fun RecyclerView.addVerticalDivider(){
    val divider = DividerItemDecoration(context, 1)
    // The divider_vertical_e5 drawable is set before the decoration is attached, so it is used
    // from the first draw.
    divider.setDrawable(resources.getDrawable(R.drawable.divider_vertical_e5))
    addItemDecoration(divider)
}

fun RecyclerView.setHeadSpaceDivider() {
    // Requires the adapter to already be a BaseQuickAdapter; otherwise the cast throws.
    val quickAdapter = this.adapter as BaseQuickAdapter<*, *>
    // An existing tagged spacer ends the call, so repeated calls add only one header.
    if (quickAdapter.headerLayoutCount > 0) {
        val view = quickAdapter.headerLayout.findViewWithTag<View>("head_space_divider")
        if (view != null) {
            return
        }
    }
    val headSpaceDivider =
        LayoutInflater.from(context).inflate(R.layout.layout_space_divider, this, false)
    headSpaceDivider.tag = "head_space_divider"
    quickAdapter.setHeaderView(headSpaceDivider)
}

fun RecyclerView.autoSetHeadSpaceDivider() {
    // Nothing is registered without an adapter, so this must be called after the adapter is set.
    if (this.adapter == null) return
    val quickAdapter = this.adapter as BaseQuickAdapter<*, *>
    // Only onChanged is overridden, so only whole-data-set notifications add or remove the spacer;
    // item range notifications do not.
    quickAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            val topDivider = quickAdapter.headerLayout?.findViewWithTag<View>("head_space_divider")

            super.onChanged()
            // An empty list drops the spacer so no gap shows; a non-empty list adds it unless it
            // is already there.
            if (quickAdapter.data.isEmpty()) {
                topDivider?.let { quickAdapter.removeHeaderView(it) }
            } else {
                if (quickAdapter.headerLayoutCount > 0 && topDivider != null) {
                    return
                }
                val headSpaceDivider = LayoutInflater.from(context)
                    .inflate(R.layout.layout_space_divider, this@autoSetHeadSpaceDivider, false)
                headSpaceDivider.tag = "head_space_divider"
                quickAdapter.setHeaderView(headSpaceDivider)
            }
        }
    })
}

/**
 * Only direct children are hidden; deeper descendants keep their visibility, and a non-ViewGroup
 * is left as is.
 */
fun View.invisibleChild() {
    if (this is ViewGroup) {
        val count = this.childCount
        for (i in 0 until count) {
            val child = this.getChildAt(i)
            child.invisible()
        }
    }
}

/**
 * Delegates to loadAvatar, so the avatar placeholder is the default.
 */
fun BaseViewHolder.loadImage(id: Int, url: String?, placeHolder: Int = R.drawable.avatar_place_holder): BaseViewHolder {
    val imageView = getView<ImageView>(id)
    imageView.loadAvatar(url, placeHolder)
    return this
}

fun BaseViewHolder.setClickable(id: Int, clickable: Boolean): BaseViewHolder {
    getView<View>(id).isClickable = clickable
    return this
}

/**
 * Unlike loadImage, this also makes the view visible first, for a recycled view that was hidden
 * earlier.
 */
fun BaseViewHolder.loadShowImage(id: Int, url: String?, placeHolder: Int = R.drawable.avatar_place_holder): BaseViewHolder {
    val imageView = getView<ImageView>(id)
    imageView.visible()
    imageView.loadAvatar(url, placeHolder)
    return this
}

fun BaseViewHolder.setHint(id: Int, hint: String): BaseViewHolder{
    val editText = getView<EditText>(id)
    editText.hint=hint
    return this
}

fun BaseViewHolder.setSingleLine(id: Int, singleLine: Boolean): BaseViewHolder{
    getView<EditText>(id).setSingleLine(singleLine)
    return this
}

fun BaseViewHolder.setMaxLength(id: Int, length: Int): BaseViewHolder{
    val editText = getView<EditText>(id)
    editText.setMaxLength(length)
    return this
}

fun BaseViewHolder.setEditable(id: Int, editable: Boolean): BaseViewHolder{
    val editText = getView<EditText>(id)
    editText.isCursorVisible = editable
    editText.isFocusableInTouchMode = editable
    editText.isFocusable = editable
    // Turning editing off does not call clearFocus here.
    if(editable){
        editText.requestFocus()
    }
    return this
}

fun BaseViewHolder.addTextChangeListener(id: Int,afterTextChanged: (Editable?) -> Unit): BaseViewHolder{
    // Each call attaches another watcher and keeps the earlier ones, so binding the same holder
    // again adds another callback.
    val editText = getView<EditText>(id.toInt())
    editText.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            afterTextChanged(s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })
    return this
}

/**
 * The returned watcher lets the caller remove it later; null callbacks are simply not invoked.
 */
fun TextView.watch(
        afterChanged: ((Editable?) -> Unit)? = null,
        beforeChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null,
        onTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null): TextWatcher {

    val wt = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            afterChanged?.invoke(s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            beforeChanged?.invoke(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onTextChanged?.invoke(s, start, before, count)
        }
    }

    addTextChangedListener(wt)
    return wt
}

fun View.showSoftInputMethod() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(this, 0)
}

fun View.hideSoftInputMethod() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(this.windowToken, 0)
}

/**
 * The view is not attached, so the caller must add it; infix allows `parent inflate R.layout.x`.
 */
infix fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View =
    LayoutInflater.from(context).inflate(layoutRes, this, false)

/**
 * Data binding calls this for app:uri; the holder and loadShowImage helpers also use it directly.
 */
@BindingAdapter("app:uri")
fun ImageView.loadAvatar(
    uri: String?,
    placeHolder: Int = R.drawable.avatar_place_holder
) {

    Glide.with(context).load(uri).apply(RequestOptions().placeholder(placeHolder))
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(this)
}

/**
 * With requireAll false, either attribute may be set alone; a null placeholder loads with no
 * placeholder at all.
 */
@BindingAdapter("app:uri", "app:placeholder", requireAll = false)
fun ImageView.loadImage(
    uri: String?,
    placeHolder: Int? = R.color.divider
) {
    // Any exception while starting the request is printed and swallowed, leaving the view as it
    // was.
    try {
        if (placeHolder != null) {
            Glide.with(context).load(uri).apply(RequestOptions().placeholder(placeHolder))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(this)
        } else {
            Glide.with(context).load(uri).transition(DrawableTransitionOptions.withCrossFade())
                .into(this)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


fun ImageView.loadShowImage(
    uri: String?,
    placeHolder: Int = R.drawable.avatar_place_holder
) {
    this.visible()
    this.loadAvatar(uri, placeHolder)
}

fun ImageView.fitHeightByWidth(path: String, width: Int) {
    // GlobalScope.launch runs on Dispatchers.Default, so the blocking submit().get() stays off the
    // main thread; the job is not tied to the view's lifecycle.
    GlobalScope.launch {
        var bitmap: Bitmap? = null
        try {
            // On failure the bitmap stays null, so the size is left unchanged but the image is
            // still loaded below.
            bitmap = Glide.with(this@fitHeightByWidth).asBitmap().load(path).submit().get()
        } catch (exception: Exception) {
        }

        // Layout params and Glide targets must be changed on the main thread.
        withContext(Dispatchers.Main) {
            this@fitHeightByWidth.fitHeightByWidth(bitmap, width)
            // Uses loadImage's default placeholder, R.color.divider.
            this@fitHeightByWidth.loadImage(path)
        }
    }
}

fun ImageView.fitHeightByWidth(bmp: Bitmap?, width: Int) {
    // A null bitmap leaves the layout params untouched.
    bmp?.let {
        val layoutParams = this.layoutParams ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.width = width
        // Keeps the bitmap's aspect ratio: an 800x600 bitmap with width 300 gives 600 / 800 * 300
        // = 225.
        layoutParams.height = (it.height.toFloat() / it.width * width).toInt()
        this.layoutParams = layoutParams
    }
}
