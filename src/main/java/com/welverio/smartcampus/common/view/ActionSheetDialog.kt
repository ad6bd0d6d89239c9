/*
 * Builds a bottom menu of text rows on a BaseBottomDialog. builder() inflates the layout, keeps
 * the title, row container and cancel views in lateinit fields and creates the dialog. Every other
 * method reads those fields, so calling one before builder() throws
 * UninitializedPropertyAccessException. addSheetItems creates the rows and their separators in
 * code, and it chooses separators from the title's visibility at the moment it runs.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.welverio.smartcampus.common.R

/**
 * 底部操作菜单
 *
 * Call builder() first; every setter returns this dialog so the calls chain up to show(). Tapping
 * a sheet item closes the sheet and reports the item's position, counted from 1; the cancel row
 * only closes it.
 */
class ActionSheetDialog(private val context: Context) {

    private lateinit var dialog: BaseBottomDialog
    private lateinit var titleTv: TextView
    private lateinit var sheetItemsLl: LinearLayout
    private lateinit var cancelTv: TextView

    fun builder(): ActionSheetDialog {
        val view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null, false)
        titleTv = view.findViewById(R.id.titleTv)
        sheetItemsLl = view.findViewById(R.id.sheetItemsLl)
        cancelTv = view.findViewById(R.id.cancelTv)
        // The listener reads dialog only when tapped, so assigning dialog a line later is early
        // enough.
        cancelTv.setOnClickListener { dialog.dismiss() }
        dialog = BaseBottomDialog(context)
        dialog.setContentView(view)
        return this
    }

    /**
     * An empty title hides the title row.
     */
    fun setTitle(title: String): ActionSheetDialog {
        titleTv.text = title
        // addSheetItems checks this visibility when it runs, so the title should be set before the
        // items if the first separator is to match it.
        titleTv.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        return this
    }

    fun setCancelable(cancelable: Boolean): ActionSheetDialog {
        dialog.setCancelable(cancelable)
        return this
    }

    fun setCanceledOnTouchOutside(cancel: Boolean): ActionSheetDialog {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

    fun hideCancelView(hide: Boolean): ActionSheetDialog {
        cancelTv.visibility = if (hide) View.GONE else View.VISIBLE
        return this
    }

    /**
     * Adds one row per entry, after any rows added before.
     */
    fun addSheetItems(items: List<String>, onClick: (Int) -> Unit): ActionSheetDialog {
        val density = context.resources.displayMetrics.density
        items.forEachIndexed { index, text ->
            if (sheetItemsLl.childCount > 0 || titleTv.visibility == View.VISIBLE) {
                sheetItemsLl.addView(View(context).apply {
                    // 0xFFEEEEEE is a Long literal in Kotlin; toInt keeps its low 32 bits, which
                    // are the opaque ARGB colour.
                    setBackgroundColor(0xFFEEEEEE.toInt())
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
            }
            val itemTv = TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                setTextColor(0xFF333333.toInt())
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setOnClickListener {
                    dialog.dismiss()
                    // index restarts at 0 on each call, so the first row added by a second
                    // addSheetItems call also reports 1.
                    onClick(index + 1)
                }
            }
            sheetItemsLl.addView(
                itemTv,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (50 * density).toInt())
            )
        }
        return this
    }

    fun show() {
        dialog.show()
    }
}
