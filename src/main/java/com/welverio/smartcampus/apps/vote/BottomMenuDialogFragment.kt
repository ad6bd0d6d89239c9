package com.welverio.smartcampus.apps.vote

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.ui.dialog.BottomMenuItem

/**
 * The bottom menu as a fragment: its items travel in the arguments, a tap hands the item's text
 * to the select listener.
 */
class BottomMenuDialogFragment : DialogFragment() {

    private var selectListener: ((String) -> Unit)? = null

    fun setSelectListener(listener: (String) -> Unit) = apply { selectListener = listener }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = requireArguments().getParcelableArray(KEY_ITEMS)!!.map { it as BottomMenuItem }.toTypedArray()
        return BottomMenuDialog(requireContext(), null, items) { _, position ->
            selectListener?.invoke(items[position].text.toString())
        }
    }

    companion object {
        private const val KEY_ITEMS = "items"

        fun newInstance(items: Array<BottomMenuItem>) = BottomMenuDialogFragment().apply {
            arguments = Bundle().apply { putParcelableArray(KEY_ITEMS, items) }
        }
    }
}
