/*
 * A ConstraintLayout that inflates an avatar layout into itself and switches which of its children
 * show: the face image, a no-face tip, a delete icon and an add icon. Every constructor runs the
 * same inflation, so each lookup below relies on that layout holding the ids used. loadImage is
 * the normal entry point: it hides the add icon, loads the URL into the face image and turns the
 * tip off. showAddIcon does the opposite and hides everything in the card except the add icon.
 */
package com.welverio.smartcampus.contacts

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welverio.smartcampus.R
import unnamed.gone
import unnamed.loadAvatar

/**
 * 头像视图
 */
class AvatarImageHoldView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Inflating with attachToRoot true makes this view the parent, so findViewById on this
        // view reaches the inflated children; attrs is not read.
        LayoutInflater.from(context).inflate(R.layout.layout_avatar_imageview, this, true)
    }


    fun getImageView(): ImageView {
        return findViewById<ImageView>(R.id.iv_face)
    }

    fun loadImage(url: String?, showDeleteIcon: Boolean = true) {
        // A null or empty URL changes nothing, so the tip, the add icon and the delete icon keep
        // their current visibility.
        if (!TextUtils.isEmpty(url)) {
            findViewById<ImageView>(R.id.iv_add).gone()
            getImageView().loadAvatar(url)
            showHideTip(false)
            if (showDeleteIcon) {
                showDeleteIcon()
            }
        }
    }

    fun showHideTip(isShow: Boolean) {
        // true hides the face and shows the tip, and false does the reverse, so exactly one of the
        // two is visible after each call.
        findViewById<ImageView>(R.id.iv_face).visibility = if (isShow) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_no_face_tip).visibility =
            if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 显示删除头像按钮
     */
    fun showDeleteIcon() {
        findViewById<ImageView>(R.id.iv_face_delete).visibility = View.VISIBLE
    }

    /**
     * 显示添加头像按钮
     */
    fun showAddIcon() {
        // Every direct child of the card is hidden first; if iv_add is one of them, it is shown
        // again by the next step while the rest stay hidden.
        for (i in 0 until findViewById<CardView>(R.id.cv).childCount) {
            findViewById<CardView>(R.id.cv).getChildAt(i).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.iv_add).visibility = View.VISIBLE
    }

}
