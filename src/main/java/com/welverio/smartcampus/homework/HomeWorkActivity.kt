/*
 * Hosts a pager of three class pages with custom tab views that have 16sp normal and 24sp selected
 * text sizes. It shows or hides the publish button whenever the shared HasPublish callback fires.
 * onCreate builds the adapter, then the tabs, then registers the callback. onDestroy unregisters
 * the callback only if the slot still holds this activity's own.
 */
package com.welverio.smartcampus.homework

import android.os.Bundle
import android.util.TypedValue
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import cc.core.ui.SelectedTextView
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.extensions.R
import kotlinx.android.synthetic.main.activity_home_work.*
import unnamed.gone
import unnamed.visible

class HomeWorkActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_work)
        getData()
        inPublishBtn()
    }

    private fun getData() {
        // The adapter must exist first, because initTableLayout binds the tabs to the pager and
        // reads titles from the adapter.
        initViewPager()
        initTableLayout()

    }

    private lateinit var viewPagerAdapter: HwViewPagerAdapter
    private var publishListener: ((Boolean) -> Unit)? = null

    private fun initTableLayout() {
        hwTabLayout.setTabIndicatorWidth(20)
        hwTabLayout.setupWithViewPager(hwViewPager)
        // setupWithViewPager makes one tab per page, and this loop gives each tab a custom view
        // titled from the adapter, with sp sizes converted to pixels for this display.
        for (i in 0 until hwTabLayout.tabCount) {
            hwTabLayout.getTabAt(i)?.customView = SelectedTextView(this).apply {
                text = viewPagerAdapter.getPageTitle(i)
                normalTextSize = (
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        16f,
                        resources.displayMetrics
                    )
                )
                selectedTextSize = (
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        24f,
                        resources.displayMetrics
                    )
                )
                setColors(resources.getColor(R.color.thirdText), resources.getColor(R.color.primaryText))
                animDuration = (100)
            }
        }

        hwTabLayout.tabMode = 0
    }

    private fun initViewPager() {
        val dataList = arrayListOf("全部班级", "大一班", "大二班")

        viewPagerAdapter = object : HwViewPagerAdapter(supportFragmentManager, dataList) {
            override fun getPageTitle(position: Int): CharSequence? {
                return dataList[position]
            }

            override fun createFragment(clazz: Class<*>, position: Int): Fragment {
                val bundle = Bundle()
                // Each page fragment gets its index as a string under sub_data; the second tab,
                // for example, receives "1".
                bundle.putString("sub_data", position.toString())
                return Fragment.instantiate(this@HomeWorkActivity, clazz.name, bundle)

            }

            // POSITION_NONE makes the pager discard and recreate every page on
            // notifyDataSetChanged instead of keeping existing fragments.
            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_NONE
            }
        }
        hwViewPager.adapter = viewPagerAdapter
    }

    private fun inPublishBtn() {
        // Kept in a field so onDestroy can compare by identity against the global slot.
        publishListener = {
            if (it) {
                btnPublish.visible()
            } else {
                btnPublish.gone()
            }
        }
        HasPublish.hasPublishListener = publishListener
        btnPublish.setOnClickListener {
        }
    }

    override fun onDestroy() {
        // Another activity may have registered its own callback since; clearing only ours keeps
        // theirs and stops the global object holding a lambda bound to this activity's views.
        if (HasPublish.hasPublishListener === publishListener) {
            HasPublish.hasPublishListener = null
        }
        super.onDestroy()
    }
}
