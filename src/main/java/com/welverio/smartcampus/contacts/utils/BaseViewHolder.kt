/*
 * Fills one text view from an ActionData item. A textColor or background of 0 means that attribute
 * is left as the view already has it.
 */
package com.welverio.smartcampus.contacts.utils

import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.contacts.feature.adapter.ActionData

fun BaseViewHolder.applyAction(resId: Int, item: ActionData) {
    setText(resId, item.text)
    if (item.textColor != 0) {
        setTextColor(resId, item.textColor)
    }
    if (item.background != 0) {
        setBackgroundRes(resId, item.background)
    }
}
