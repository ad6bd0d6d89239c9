/*
 * Opens the media preview screen for a day card's image on click.
 */
package com.welverio.smartcampus.apps.attendance

import android.view.View
import com.wellarel.code.base.getBaseActivity
import com.welverio.smartcampus.common.base.MediaPreviewActivity
import com.welverio.smartcampus.common.net.api.response.GetCalenderCardRsp

class ImagePreviewClickListener(private val runHolder: AttendanceClockFragment.ViewHolder,
                                private val adapter: ClockCardAdapter,
                                private val viewHolder: AttendanceClockFragment.ViewHolder,
                                private val item: GetCalenderCardRsp.DayCardItem)
    : View.OnClickListener {

    override fun onClick(v: View) {
        // The activity and imgUrl are force-unwrapped, so a card with no image URL throws instead
        // of opening; the preview gets a one-element list.
        MediaPreviewActivity.goHere(adapter.fragment.getBaseActivity()!!, mutableListOf(item.imgUrl!!))
    }
}
