/*
 * Supplies a list of image entries to a banner carousel. Each page inflates a photo layout and
 * loads the entry's path into it through loadingAutoAdjust.
 */
package com.welverio.smartcampus.common.dynamic

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.loadingAutoAdjust
import com.welverio.smartcampus.common.data.DynamicRequest
import com.youth.banner.adapter.BannerAdapter

import unnamed.inflate

class AutoAdjustImageAdapter(list: List<DynamicRequest.ImageInfo>) :
    BannerAdapter<DynamicRequest.ImageInfo, AutoAdjustImageAdapter.VH>(
        list
    ) {
    class VH(rootView: View) : RecyclerView.ViewHolder(rootView)

    /**
     * The holder keeps no view references, so the image view is looked up again on every bind.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): VH =
        VH(parent.inflate(R.layout.c_item_photo_banner))

    /**
     * Position and size are ignored, so each page shows only its image entry's path.
     */
    override fun onBindView(holder: VH, image: DynamicRequest.ImageInfo, position: Int, size: Int) {
        val imageView = holder.itemView.findViewById<ImageView>(R.id.banner_view)
        imageView.loadingAutoAdjust(image.path)
    }

}
