/*
 * Supplies banner pages for a list of ImageInfo. Each page inflates c_item_photo_banner and loads
 * the image's path into its banner_view through loadingMaxWidth.
 */
package com.welverio.smartcampus.common.dynamic

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.data.DynamicRequest.ImageInfo
import com.welverio.smartcampus.common.loadingMaxWidth
import com.youth.banner.adapter.BannerAdapter
import unnamed.inflate

class MaxWidthImageAdapter(dataList: List<ImageInfo>?) : BannerAdapter<ImageInfo, MaxWidthImageAdapter.VH>(dataList) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(parent inflate R.layout.c_item_photo_banner)
    }

    override fun onBindView(holder: VH, image: ImageInfo, position: Int, size: Int) {
        holder.itemView.findViewById<ImageView>(R.id.banner_view).loadingMaxWidth(image.path)
    }

    /**
     * A plain holder with no cached views; onBindView looks up banner_view on every bind.
     */
    class VH(rootView: View) : RecyclerView.ViewHolder(rootView)
}
