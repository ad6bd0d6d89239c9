/*
 * Keeps the banner's page counter current: each selected page writes a one-based "current/total"
 * label into its counter text, and scroll callbacks do nothing.
 */
package com.welverio.smartcampus.common.dynamic

import android.widget.TextView
import com.welverio.smartcampus.R
import com.youth.banner.listener.OnPageChangeListener

/**
 * Banner页改变监听
 */
class BannerPageChangeListener(private val banner: CDynamicBanner, private val total: Int) : OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        //设置当前张数/总张数
        val textView: TextView = banner.findViewById(R.id.current_total_text)
        // Position is zero-based, so with a total of 5 the first page shows "1/5".
        textView.text = (position + 1).toString() + "/" + total
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
