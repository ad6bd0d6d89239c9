/*
 * Inserts a day card item into a shared list at a given index.
 */
package com.welverio.smartcampus.apps.attendance

import com.welverio.smartcampus.common.net.api.response.GetCalenderCardRsp

class MonthAddItemAction(private val list: ArrayList<GetCalenderCardRsp.DayCardItem>)
    : (Int, GetCalenderCardRsp.DayCardItem) -> Unit {
    override fun invoke(index: Int, cardItem: GetCalenderCardRsp.DayCardItem) {
        // An index equal to size appends; a larger one, e.g. 5 on 3 items, also appends instead of
        // throwing.
        if (list.size >= index) {
            list.add(index, cardItem)
        } else {
            list.add(cardItem)
        }
    }

}
