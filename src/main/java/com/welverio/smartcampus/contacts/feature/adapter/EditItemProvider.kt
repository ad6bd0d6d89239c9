/*
 * Binds an EditableData row as a titled text field and writes the user's typing back into the
 * item. The edit text's tag holds the item the row currently shows. Each view gets a single text
 * watcher that reads that tag, so a recycled row updates the item it now shows.
 */
package com.welverio.smartcampus.contacts.feature.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem
import unnamed.addTextChangeListener
import unnamed.setHint
import unnamed.setMaxLength

class EditItemProvider : BaseItemProvider<EditableData, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, item: EditableData, position: Int) {
        val editText = helper.getView<View>(R.id.editText)
        // A non-null tag means this view was bound before and already has its watcher.
        val listening = editText.getTag(R.id.editText) != null
        // This is set before setText so that the change setText fires is stored in the new item,
        // not in the one the view showed before.
        editText.setTag(R.id.editText, item)
        helper.setText(R.id.editDescTv, item.title)
            .setHint(R.id.editText, item.hint)
            .setText(R.id.editText, item.content)
        if (!listening) {
            helper.addTextChangeListener(R.id.editText) {
                // A null text leaves the stored content unchanged; otherwise each edit is written
                // back to the item the row shows now, so rebinding restores typed text.
                (editText.getTag(R.id.editText) as EditableData).content = it?.toString() ?: return@addTextChangeListener
            }
        }
        helper.setMaxLength(R.id.editText, item.wordLimit)
    }

    override fun viewType(): Int = MultiItem.VIEW_TYPE_EDIT

    override fun layout(): Int = R.layout.item_edit_with_title
}
