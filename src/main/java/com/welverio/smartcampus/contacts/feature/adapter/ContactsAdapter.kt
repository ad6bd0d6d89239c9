/*
 * Lists contacts grouped by letter with a checkbox on each row. Tapping enforces a single
 * selection: checking a row unchecks the previously tapped one and reports its contact to the
 * listener, while unchecking reports null. The letter lookups let an index bar jump between
 * sections, which relies on data being sorted so that equal letters sit together.
 */
package com.welverio.smartcampus.contacts.feature.adapter

import android.view.View
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.LetterSortedItem
import com.welverio.smartcampus.contacts.data.ContactsItem

class ContactsAdapter :
    BaseQuickAdapter<LetterSortedItem<ContactsItem>, BaseViewHolder>(R.layout.common_item_select) {

    /**
     * This is the row last checked by a tap. It is kept so the row can be unchecked and redrawn
     * when another row is checked.
     */
    private var mLastSelectData: LetterSortedItem<ContactsItem>? = null

    /**
     * Adapter position of mLastSelectData, used for notifyItemChanged; it stays 0 until the first
     * check.
     */
    private var mLastPosition = 0

    private var mListener: ((data: ContactsItem?) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: LetterSortedItem<ContactsItem>) {
        helper.setChecked(R.id.checkbox, item.checked)
            .setText(R.id.describeTv, item.data.name)
            .setOnClickListener(R.id.checkbox) {
                // The flag is written before the listener runs, so getCheckedItem already reflects
                // this tap.
                item.checked = (it as CheckBox).isChecked
                if (it.isChecked) {
                    // single selection: clear the previously checked item
                    mLastSelectData?.takeIf { it !== item }?.let {
                        it.checked = false
                        notifyItemChanged(mLastPosition)
                    }
                    mLastSelectData = item
                    mLastPosition = helper.adapterPosition
                    mListener?.invoke(item.data)
                } else {
                    mListener?.invoke(null)
                }
            }
    }

    fun getSortLetters(position: Int): String? {
        // Only the empty list is guarded; a position outside a non-empty list throws.
        return if (data.isEmpty()) null else data[position].letter
    }

    fun getSortLettersFirstPosition(letters: String): Int {
        if (data.isEmpty()) return -1
        for ((index, value) in data.withIndex()) {
            if (value.letter == letters) return index
        }
        return -1
    }

    /**
     * Scans forward for the first row whose letter differs from the one at position, returning -1
     * when position is in the last group. For example, with letters A,A,B and position 0, the
     * result is 2.
     */
    fun getNextSortLetterPosition(position: Int): Int {
        for (i in position + 1 until data.size) {
            if (data[position].letter != data[i].letter) {
                return i
            }
        }
        return -1
    }


    fun getCheckedItem(): LetterSortedItem<ContactsItem>? {
        // This reads the checked flags themselves, so it also finds items that were checked before
        // any tap.
        return data.firstOrNull { it.checked }
    }

    fun setOnCheckedListener(listener: (data: ContactsItem?) -> Unit) {
        mListener = listener
    }
}
