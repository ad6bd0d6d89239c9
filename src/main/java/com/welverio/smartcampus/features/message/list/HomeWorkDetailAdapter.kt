/*
 * Binds each CommitDetail to one row of the homework detail list, showing the commit time, the
 * parent's avatar and name, the text, and an image grid when the attachment type is 0. It borrows
 * the fragment's shared date format and sends delete clicks back to the fragment, which reloads
 * the list on success. Rows use the fragment's inner HwViewHolder, so holders must be built
 * through that fragment.
 */
package com.welverio.smartcampus.features.message.list

import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cjt2325.cameralibrary.util.LogUtil
import com.wellarel.code.utils.DateUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.net.api.response.CommitDetail
import com.welverio.smartcampus.common.view.ItemView

import java.text.SimpleDateFormat

import unnamed.gone
import unnamed.loadImage
import unnamed.visible

class HomeWorkDetailAdapter(
    private val fragment: TabHomeWorkDetailFragment,
    layoutId: Int
) : BaseQuickAdapter<CommitDetail, TabHomeWorkDetailFragment.HwViewHolder>(layoutId) {

    override fun convert(
        helper: TabHomeWorkDetailFragment.HwViewHolder,
        item: CommitDetail?
    ) {
        // Each view is set on every bind, because rows are recycled and would otherwise keep the
        // values of the item shown before.
        item?.let {
            helper.time?.text = getCreateTime(item?.commitTime, fragment.format)
            helper.photo?.loadImage(item?.parentHeadImg, R.drawable.avatar_place_holder)
            helper.name?.text = item?.parentName
            // Only hidden when the commit is known not to be the user's own
            helper.deleteBtn?.visibility =
                if (item?.myCommit == false) View.GONE else View.VISIBLE
            // The listener is set again on each bind, so a recycled row deletes the commit it now
            // shows.
            helper.deleteBtn?.setOnClickListener { fragment.deleteMyHomeWork(item?.commitId) }
            helper.hwContent?.text = item?.commitContent
            // Only annexType 0 shows the grid; any other value, including null, hides it.
            if (item?.annexType == 0) {
                helper.gridImgLayout?.visible()
                // Each entry of annexPath is loaded as a string into the child's image view; the
                // cast expects the grid to create ItemView children.
                helper.gridImgLayout?.setData(item.annexPath) { view, value ->
                    (view as ItemView).imageView.loadImage(value.toString())
                }
            } else {
                helper.gridImgLayout?.gone()
            }
        }
    }

    override fun createBaseViewHolder(view: View?): TabHomeWorkDetailFragment.HwViewHolder {
        return fragment.HwViewHolder(view)
    }

    /**
     * Returns an empty string for a null or empty time, and also when parsing fails (the error is
     * logged), so the row shows a blank label instead of crashing.
     */
    private fun getCreateTime(time: String?, format: SimpleDateFormat): String {
        return if (!TextUtils.isEmpty(time)) {
            try {
                val date = format.parse(time!!)
                DateUtils.getMessageCreateTime(date.time)
            } catch (e: Exception) {
                LogUtil.e("FaceModel", e.message)
                ""
            }
        } else {
            ""
        }
    }


}
