/*
 * Builds the card management screen as three tabs and creates a CardListFragment for each tab,
 * using the tab id as that list's card type.
 */
package com.welverio.smartcampus.extensions.rainbow.cardmanager

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.welverio.smartcampus.common.base.BaseTabFragment
import com.welverio.smartcampus.common.base.PagerTabItem

class CardTabFragment : BaseTabFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mMode = 1
    }

    override fun createFragment(id: Long): Fragment {
        // The tab id becomes the card type, so tab 0 lists type 0, tab 1 lists type 1 and tab 2
        // lists type 2.
        return CardListFragment.create(id.toInt())
    }

    override fun title(): String {
        return "IC卡管理"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tab 1 is the only list that shows no usernames. The ids here must stay aligned with those
        // card types.
        mPagerAdapter.setData(
            listOf(
                PagerTabItem(0L, "使用中"),
                PagerTabItem(1L, "未使用"),
                PagerTabItem(2L, "无效卡")
            )
        )
    }
}
