/*
 * Pages through a list of image URLs with one ImagePreviewFragment per page, starting at a chosen
 * index, with the toolbar, tab layout and floating bar hidden. create packs the URLs, the collect
 * flag and the start index into arguments, and onCreate unpacks them. onViewCreated gives each URL
 * a PagerTabItem whose id is its index and whose title is the URL, and createFragment reads that
 * title back through getPreTitle.
 */
package com.welverio.smartcampus.common.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

class ImagePreviewTabFragment : BaseTabFragment() {

    private lateinit var urls: ArrayList<String>
    private var collect = true
    private var mIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHideIndex = true
        arguments?.also {
            urls = it.getStringArrayList(KEY_URLS)
            collect = it.getBoolean(KEY_COLLECT)
            mIndex = it.getInt(KEY_INDEX)
        }
    }

    override fun createFragment(id: Long): Fragment {
        // The page id maps back to its URL through the title stored in onViewCreated, and every
        // page gets the same collect flag.
        return ImagePreviewFragment.create(mPagerAdapter.getPreTitle(id), collect)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showFloatingBar(false)
        hideToolbar()
        hideTabLayout()
        val pagerItems = ArrayList<PagerTabItem>(urls.size)
        // For example, urls [a, b] become items (0, a) and (1, b), so page id 1 shows b.
        urls.forEachIndexed { index, s -> pagerItems.add(PagerTabItem(index.toLong(), s)) }
        mPagerAdapter.setData(pagerItems)
        setCurrentPage(mIndex)
    }

    companion object {
        private const val KEY_URLS = "key_urls"
        private const val KEY_COLLECT = "key_collect"
        private const val KEY_INDEX = "key_index"
        fun create(urls: List<String>, targetIndex: Int, collect: Boolean = true): ImagePreviewTabFragment {
            val fragment = ImagePreviewTabFragment()
            fragment.arguments = Bundle().also {
                it.putStringArrayList(KEY_URLS, ArrayList(urls))
                it.putBoolean(KEY_COLLECT, collect)
                it.putInt(KEY_INDEX, targetIndex)
            }
            return fragment
        }
    }
}
