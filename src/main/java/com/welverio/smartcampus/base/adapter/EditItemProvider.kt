package com.welverio.smartcampus.base.adapter

import android.text.InputFilter
import android.widget.EditText
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.common.base.adapter.EditData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.extensions.R
import unnamed.addTextChangeListener
import unnamed.setHint
import unnamed.setMaxLength
import unnamed.setSingleLine

class EditItemProvider : BaseItemProvider<EditData, BaseViewHolder>() {

    override fun layout(): Int {
        return R.layout.item_edit;
    }

    override fun viewType(): Int {
        return MultiItem.VIEW_TYPE_EDIT;
    }

    /**
     * Binds hint, single-line mode and an optional length cap on the item_edit layout; typed text
     * goes into data.content, with null stored as an empty string.
     */
    override fun convert(helper: BaseViewHolder, data: EditData, position: Int) {
        val editText = helper.getView<EditText>(R.id.editText)
        val listening = editText.getTag(R.id.editText) != null
        helper.setHint(R.id.editText, data.hint).setSingleLine(R.id.editText, data.singleLine)
        editText.setTag(R.id.editText, data)
        if (!listening) {
            helper.addTextChangeListener(R.id.editText) {
                (editText.getTag(R.id.editText) as EditData).content = it?.toString() ?: String.empty();
            }
        }

        // Zero means unlimited, so setMaxLength is skipped.
        if (data.maxLength != 0) {
            helper.setMaxLength(R.id.editText, data.maxLength);
        } else {
            editText.filters = editText.filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray()
        }
        editText.setText(data.content)
    }
}
