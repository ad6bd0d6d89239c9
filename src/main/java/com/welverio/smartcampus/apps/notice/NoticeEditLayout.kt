/*
 * Builds a vertical notice editor whose direct children alternate between text fields and image
 * rows. Adding an image drops a trailing blank field, appends the image row and a fresh field, and
 * passes that field to the registered callback; backspace in an empty field deletes the view above
 * it. On subscription, publishContentVoList walks the children in screen order and turns them into
 * content items, uploading each image first. The most recently added field is kept so that hints
 * and callbacks can target it.
 */
package com.welverio.smartcampus.apps.notice

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.wellarel.xcdkdevice.utils.OssHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.net.api.response.PublishContentVo

import io.reactivex.Observable

import java.io.File

import unnamed.showSoftInputMethod

class NoticeEditLayout : LinearLayout {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context?, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle)

    // Runs before okl is initialized, so the first EditText gets no key listener
    init {
        orientation = VERTICAL
        val editText = addEditText()
        editText.requestFocus()
        editText.hint = "请输入通知内容"
        editText.showSoftInputMethod()
        addDivider()
    }

    private fun addDivider() {
        // One dimension gives both width and height; the drawable has no colour set and only
        // spaces children apart, never before the first or after the last.
        val dividerSize = resources.getDimensionPixelSize(R.dimen.normal)
        dividerDrawable = GradientDrawable().apply {
            setSize(dividerSize, dividerSize)
        }
        showDividers = SHOW_DIVIDER_MIDDLE
    }

    val publishContentVoList: Observable<List<PublishContentVo>>
        get() {
            // Cold: nothing is read or uploaded until subscription, and every subscription
            // re-walks the children and re-uploads the images. One list is emitted in child order,
            // so text and images keep their on-screen sequence; type 1 marks trimmed non-empty
            // text, type 0 an uploaded image, and blank fields add nothing.
            return Observable.create<List<PublishContentVo>> { emitter ->
                val publishContentVoList = ArrayList<PublishContentVo>()
                for (i in (0 until childCount)) {
                    val childAt = getChildAt(i)
                    when (childAt) {
                        is EditText -> {
                            val content = childAt.text.trim().toString()
                            if (content.isNotEmpty()) {
                                publishContentVoList.add(PublishContentVo(content, 1))
                            }
                        }
                        else -> {
                            // Images are uploaded synchronously; the uploaded file's address replaces the local path
                            val imagePath = (childAt.getTag(R.id.tag_img_path) ?: "").toString()
                            if (imagePath.isNotEmpty()) {
                                // An exception thrown here escapes the create lambda, which RxJava
                                // routes to onError, so no partial list is emitted.
                                val url = OssHelper.uploadFile(imagePath)
                                publishContentVoList.add(PublishContentVo(url, 0))
                            }
                        }
                    }
                }
                emitter.onNext(publishContentVoList)
                emitter.onComplete()
            }
        }

    private var attachedScrollView: ScrollView? = null

    fun setAttachedScrollView(attachedScrollView: ScrollView?) {
        this.attachedScrollView = attachedScrollView
    }

    private lateinit var editText: EditText

    private fun addEditText(): EditText {
        // Inflated with attachToRoot false so the layout params come from this parent, while
        // addView always appends it last; the new field then becomes the one setEditHint and
        // getCurrentEditText act on.
        val editText = LayoutInflater.from(context).inflate(R.layout.layout_notice_edit, this, false) as EditText
        addView(editText)
        this.editText = editText
        editText.setOnKeyListener(okl)
        return editText
    }

    fun addImage(path: String) {
        // With no children, getChildAt(-1) returns null and the is-check simply fails.
        val lastView = getChildAt(childCount - 1)
        if (lastView is EditText) {
            if (lastView.text.toString().trim().isEmpty()) {
                removeView(lastView)     //当新添加图片的时候如果已经有一个空白的edittext就删除掉
            }
        }

        val imageLayout = LayoutInflater.from(context).inflate(R.layout.layout_notice_detail_img, this, false)
        imageLayout.findViewById<View>(com.wellarel.scdk.R.id.iv_delete).setOnClickListener {
            removeView(imageLayout)
        }
        val imageView = imageLayout.findViewById<SubsamplingScaleImageView>(com.wellarel.scdk.R.id.iv)
        // publishContentVoList reads this tag back to find the file to upload; children without it
        // are skipped there.
        imageLayout.setTag(R.id.tag_img_path, path)
        addView(imageLayout)

        // Glide resolves the path to a local file, and that file's URI is handed to the
        // subsampling view for tiled decoding.
        Glide.with(this).load(path).downloadOnly(object : SimpleTarget<File>() {
            override fun onResourceReady(resource: File, glideAnimation: Transition<in File>?) {
                val uri = Uri.fromFile(resource)
                imageView.setImage(ImageSource.uri(uri))
            }
        })
        val editText = addEditText()
        editText.hint = ""
        editText.setText("")
        editText.setOnKeyListener(okl)
        editText.requestFocus()
        // Runs 200 ms later, after the new rows have had a chance to lay out; scrolling by the
        // layout's full height moves toward the bottom, where the new field sits.
        postDelayed({ attachedScrollView?.smoothScrollBy(0, height) }, 200)

        block?.invoke(editText)
    }

    /**
     * Example: with children [text A, image, empty text B], backspace in B removes the image,
     * giving [A, B]; a second backspace removes B and focuses A. Returning false lets the field
     * also handle the key itself.
     */
    var okl = View.OnKeyListener { view, i, keyEvent ->
        if (i == KeyEvent.KEYCODE_DEL) {
            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                val et = view as EditText
                // The check on indexOfChild(et) > 0 makes sure a child exists just above the field.
                if (et.text.isEmpty() && indexOfChild(et) > 0) {
                    val childAt = getChildAt(indexOfChild(et) - 1)
                    if (childAt is EditText) {
                        removeView(view)
                        childAt.requestFocus()
                        childAt.isFocusableInTouchMode = true
                        childAt.showSoftInputMethod()
                    } else {
                        removeView(childAt)
                    }
                }
            }
        }
        false
    }

    /**
     * Set by getCurrentEditText; addImage invokes it with every new field, so the caller learns
     * whenever a new active field appears.
     */
    var block: ((editText: EditText) -> Unit)? = null

    fun getCurrentEditText(block: (editText: EditText) -> Unit) {
        this.block = block
        // Invoked at once with the latest field, then again from addImage for each later one.
        block.invoke(editText)
    }

    fun setEditHint(hint: String) {
        editText.hint = hint
    }
}
