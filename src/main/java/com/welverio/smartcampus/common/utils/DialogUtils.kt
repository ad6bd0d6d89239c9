/*
 * Shows modal dialogs from a Context and reports the user's choice through caller-supplied
 * callbacks. Each helper builds its dialog, wires the buttons, and calls show() right away. None
 * of them returns the dialog, so only the buttons or the system can dismiss it. The plain-message
 * overload dismisses before running its callback, while the custom-layout helpers run the callback
 * first and then dismiss.
 */
package com.welverio.smartcampus.common.utils

import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.view.ActionSheetDialog

object DialogUtils {

    /**
     * Uses the stock AlertDialog buttons with fixed cancel and confirm labels. Either callback
     * runs after its own dismiss() call.
     */
    fun showDialog(
        context: Context, title: String, content: String,
        onConfirm: () -> Unit = {}, onCancel: () -> Unit = {}
    ) {
        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(content)
            .setNegativeButton("取消") { di, _ ->
                di.dismiss()
                onCancel()
            }.setPositiveButton("确认") { di, _ ->
                di.dismiss()
                onConfirm()
            }.create()

        dialog.show()
    }

    /**
     * onConfirm has no default, so callers must pass it. contentView is added as a child of the
     * layout's container, so it must not already have a parent, or addView throws
     * IllegalStateException.
     */
    fun showDialog(
        context: Context, title: String, contentView: View,
        onCancel: () -> Unit = {}, onConfirm: () -> Unit
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_base_dialog, null)
        val titleTv = view.findViewById<TextView>(R.id.dialogTitleTv)
        val container = view.findViewById<FrameLayout>(R.id.spacer)

        container.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        titleTv.text = title

        // The dialog is created before the listeners are set so that the click lambdas can capture
        // it and dismiss it.
        val dialog = AlertDialog.Builder(context).setView(view).create()
        val confirmTv = view.findViewById<TextView>(R.id.confirmTv)
        val cancelTv = view.findViewById<TextView>(R.id.cancelTv)
        confirmTv.setOnClickListener {
            onConfirm()
            dialog.dismiss()
        }

        cancelTv.setOnClickListener {
            onCancel()
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Shows only the given message text in the card layout, with the same confirm and cancel
     * wiring as the overload above.
     */
    fun showCardDialog(
        context: Context, content: String,
        onCancel: () -> Unit = {}, onConfirm: () -> Unit = {}
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_card_dialog, null)
        val dialog = AlertDialog.Builder(context).setView(view).create()
        val contentTv = view.findViewById<TextView>(R.id.contentTv)
        val confirmTv = view.findViewById<TextView>(R.id.confirmTv)
        val cancelTv = view.findViewById<TextView>(R.id.cancelTv)

        contentTv.text = content
        confirmTv.setOnClickListener {
            onConfirm()
            dialog.dismiss()
        }

        cancelTv.setOnClickListener {
            onCancel()
            dialog.dismiss()
        }

        dialog.show()
    }

    fun showPhoneDialog(
        context: Context, phone: String,
        onCancel: () -> Unit = {}, onConfirm: () -> Unit = {}
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_hotline, null)
        val dialog = AlertDialog.Builder(context).setView(view).create()
        // The phone string is placed in the view with id spacer, which is looked up as a TextView.
        // The cancel label is set in code rather than taken from the layout.
        val titleTv = view.findViewById<TextView>(R.id.spacer)
        val confirmTv = view.findViewById<TextView>(R.id.confirmTv)
        val cancelTv = view.findViewById<TextView>(R.id.cancelTv)

        cancelTv.text="取消"
        titleTv.text = phone
        confirmTv.setOnClickListener {
            onConfirm()
            dialog.dismiss()
        }
        cancelTv.setOnClickListener {
            onCancel()
            dialog.dismiss()
        }

        dialog.show()
    }

    fun showEditDialog(
        context: Context, title: String, content: String, wordLimit: Int = 16,
        onCancel: () -> Unit = {}, onConfirm: (String) -> Unit = {}
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_edit_dialog, null)
        val dialog = AlertDialog.Builder(context).setView(view).create()
        val titleTv = view.findViewById<TextView>(R.id.titleTv)
        val tipsTv = view.findViewById<TextView>(R.id.tipsTv)
        val text = view.findViewById<EditText>(R.id.editText)
        // Replaces any filters set in the layout with a single length cap. With the default
        // wordLimit of 16, a seventeenth character is rejected as it is typed.
        text.filters= arrayOf<InputFilter>(InputFilter.LengthFilter(wordLimit))
        val confirmTv = view.findViewById<TextView>(R.id.confirmTv)
        val cancelTv = view.findViewById<TextView>(R.id.cancelTv)

        titleTv.text = title
        tipsTv.text = content
        confirmTv.setOnClickListener {
            val s = text.text.toString()
            // When the input is empty, a toast is shown and the dialog stays open. Text made only
            // of spaces is not empty here, so it reaches onConfirm.
            if (s.isEmpty()) {
                Toast.makeText(context, "请输入部门名", Toast.LENGTH_SHORT).show()
            } else {
                onConfirm(s)
                dialog.dismiss()
            }
        }

        cancelTv.setOnClickListener {
            onCancel()
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Builds an ActionSheetDialog that can be cancelled and closes on an outside tap. The title
     * defaults to String.empty(). The cancel row is hidden only when hideCancelView is true.
     */
    fun showBottomDialog(
        context: Context, menus: List<String>, title: String=String.empty(),hideCancelView:Boolean = false, onClicked: (Int) -> Unit = {},
    ) {
        ActionSheetDialog(context).builder().setCancelable(true).setTitle(title).hideCancelView(hideCancelView)
            .setCanceledOnTouchOutside(true)
            .addSheetItems(menus) {
                // Forwards the Int that the sheet reports for the tapped item, unchanged.
                onClicked(it)
            }.show()
    }
}
