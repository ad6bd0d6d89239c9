/*
 * Shows a pop-up reply field that passes its trimmed text to onSend when Enter is released, then
 * dismisses itself. Each resume clears and focuses the field and raises the soft keyboard. On
 * destroy the keyboard is hidden, and for teachers the host activity's class notice view is shown
 * again.
 */
package com.welverio.smartcampus.apps

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.BasePopFragment
import com.welverio.smartcampus.common.feature.LoginUser

import kotlinx.android.synthetic.main.fragment_replay.*

import unnamed.hideSoftInputMethod
import unnamed.showSoftInputMethod
import unnamed.visible

class ReplayFragment : BasePopFragment() {

    var onSend: ((String) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the ACTION_UP of Enter is consumed; its ACTION_DOWN and all other keys return false
        // so the EditText still handles them.
        et_replay.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    onSend?.invoke(et_replay.text.trim().toString())
                    dismiss()
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }

    }

    override fun onGetLayoutId(): Int = R.layout.fragment_replay

    override fun onDestroy() {
        if (LoginUser.isTeacher()) {
            activity?.findViewById<View>(R.id.tv_class_notice)?.let {
                it.visible()
                it.hideSoftInputMethod()
            }
        } else {
            // Without a focused view there is no window token, so nothing is hidden.
            requireActivity().currentFocus?.windowToken?.run {
                val imm =
                    requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive) {
                    imm.hideSoftInputFromWindow(this, 0)
                }
            }
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Clearing here means a reopened reply starts empty rather than showing the previous
        // draft.
        et_replay.setText("")
        et_replay.requestFocus()
        et_replay!!.showSoftInputMethod()
    }

    val editText: EditText
        get() = et_replay

    val commentView: View
        get() = fl_replay

}
