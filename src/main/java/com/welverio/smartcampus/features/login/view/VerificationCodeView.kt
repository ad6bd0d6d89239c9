/*
 * Shows the code as a row of text boxes, while the typing itself happens in one EditText stacked
 * on top of them. Every change passes through the single watcher set up in init: it copies each
 * typed digit into its box, then compares the new length with the length before the change to
 * choose between the delete and finish callbacks.
 */
package com.welverio.smartcampus.features.login.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 验证码输入框：每位数字一个格子，输入满 [CODE_LENGTH] 位时回调完成，删除任一位时回调删除。
 * The digits are typed into one transparent EditText laid over the boxes.
 */
class VerificationCodeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    fun interface OnCodeFinishListener {
        fun onComplete(content: String)
    }

    fun interface OnCodeDeleteListener {
        fun onDelete()
    }

    private var onCodeFinishListener: OnCodeFinishListener? = null
    private var onCodeDeleteListener: OnCodeDeleteListener? = null

    /**
     * One box per digit, each with width 0 and weight 1, so the six boxes share the row's width
     * evenly.
     */
    private val boxes = List(CODE_LENGTH) {
        TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#333333"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        }
    }

    /**
     * The numeric keyboard and the LengthFilter cap the text at CODE_LENGTH digits; transparent
     * text and background with a hidden cursor leave only the boxes visible.
     */
    private val input = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        setTextColor(Color.TRANSPARENT)
        setBackgroundColor(Color.TRANSPARENT)
        isCursorVisible = false
    }

    init {
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        boxes.forEach { row.addView(it, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)) }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added after the row, so the EditText lies above the boxes and takes the taps that focus
        // it and open the keyboard.
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        input.addTextChangedListener(object : TextWatcher {
            // Length of the text just before each change, which afterTextChanged needs to tell a
            // deletion from an insertion.
            private var before = 0

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                before = s?.length ?: 0
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString() ?: ""
                boxes.forEachIndexed { i, box -> box.text = if (i < code.length) code[i].toString() else "" }
                // From "123456" a backspace leaves 5 < 6 and reports a delete; from "12345" typing
                // a 6 reaches 6 and reports "123456". A shrink is tested first, so it never also
                // reports completion.
                if (code.length < before) {
                    onCodeDeleteListener?.onDelete()
                } else if (code.length == CODE_LENGTH) {
                    onCodeFinishListener?.onComplete(code)
                }
            }
        })
    }

    fun setOnCodeFinishListener(listener: OnCodeFinishListener?) {
        onCodeFinishListener = listener
    }

    fun setOnCodeDeleteListener(listener: OnCodeDeleteListener?) {
        onCodeDeleteListener = listener
    }

    companion object {
        const val CODE_LENGTH = 6
    }
}
