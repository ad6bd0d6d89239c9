/*
 * A base for fragments that show child fragments in a ViewPager with a TabLayout above or below
 * it. The subclass sets the protected flags before the view is built: mBottomTab picks the layout
 * in onCreateView, and the rest are read once in onViewCreated. onViewCreated installs an empty
 * SectionsPagerAdapter. It then links the tabs either through setupWithViewPager or through
 * hand-wired listeners for custom tab views. Pages appear only when setData is later called on
 * mPagerAdapter, so that call must come after onViewCreated.
 */
package com.welverio.smartcampus.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.view.ViewPager
import com.google.android.material.tabs.TabLayout

import unnamed.gone
import unnamed.visible

abstract class BaseTabFragment : BaseFragment() {

    companion object {
        /**
         * Any mStyle other than STYLE_DEFAULT takes the hand-wired branch in onViewCreated, but
         * initTab builds custom tabs only for exactly STYLE_MODIFY.
         */
        const val STYLE_DEFAULT = 0
        const val STYLE_MODIFY = 1
    }

    /**
     * This is read only in onCreateView, so it must be set before the view is inflated.
     */
    protected var mBottomTab: Boolean = false

    /**
     * setData calls this once per PagerTabItem with that item's id. The adapter keeps the returned
     * fragment and hands it back from getItem.
     */
    abstract fun createFragment(id: Long): Fragment

    protected var mHideIndex = false
    /**
     * At the end of onViewCreated this is copied as is into TabLayout.tabMode.
     */
    protected var mMode = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(if (mBottomTab) R.layout.bottom_tab_fragment else R.layout.common_tab_fragment_layout, container, false)
    }

    /**
     * The safe call means a layout without a fab view is simply left alone.
     */
    protected fun showFloatingBar(show: Boolean = true){
        if(show){
            requireView().findViewById<ImageView>(R.id.fab)?.visible()
        }else{
            requireView().findViewById<ImageView>(R.id.fab)?.gone()
        }
    }

    protected fun setCurrentPage(page: Int){
        requireView().findViewById<ViewPager>(R.id.fragmentContainer).currentItem = page
    }

    protected var mStyle = STYLE_DEFAULT
    /**
     * This is assigned only in the non-default branch of onViewCreated. initTab and setupTabItem
     * index it by tab position, so providerStyle must return at least one entry per tab.
     */
    private lateinit var mStyleItems: List<TabItemStyle>
    protected open fun providerStyle(): List<TabItemStyle>  = emptyList()

    protected fun hideTabLayout(){
        requireView().findViewById<TabLayout>(R.id.tabLayout).gone()
    }

    protected fun showTabLayout(){
        requireView().findViewById<TabLayout>(R.id.tabLayout).visible()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new empty list is made each time the view is created, so pages added to an earlier
        // view are not carried over.
        mPagerAdapter = SectionsPagerAdapter(childFragmentManager, mutableListOf())
        requireView().findViewById<ViewPager>(R.id.fragmentContainer).adapter = mPagerAdapter
        // With the default of 2, up to two pages on each side of the current one are kept.
        requireView().findViewById<ViewPager>(R.id.fragmentContainer).offscreenPageLimit = mPageLimit
        requireView().findViewById<ViewPager>(R.id.fragmentContainer).setScrollable(mScrollable)
        requireView().findViewById<ViewPager>(R.id.fragmentContainer).setAnimation(mAnimation)
        if(mHideIndex){
            requireView().findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorHeight(0)
        }

        // In this mode the TabLayout builds its tabs from getPageTitle and refreshes them when the
        // adapter changes.
        if(mStyle == STYLE_DEFAULT) requireView().findViewById<TabLayout>(R.id.tabLayout)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.fragmentContainer))
        else {
            // Custom tab views: the pager and tab layout are linked by hand so each tab can restyle itself
            mStyleItems = providerStyle()
            // These two listeners keep swipes and tab taps in step both ways. This is the job
            // setupWithViewPager does in the default branch.
            requireView().findViewById<ViewPager>(R.id.fragmentContainer)
                .addOnPageChangeListener(
                    TabLayout.TabLayoutOnPageChangeListener(requireView().findViewById<TabLayout>(R.id.tabLayout))
                )
            requireView().findViewById<TabLayout>(R.id.tabLayout)
                .addOnTabSelectedListener(
                    TabLayout.ViewPagerOnTabSelectedListener(requireView().findViewById<ViewPager>(R.id.fragmentContainer))
                )
            requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    setupTabItem(tab, false)
                }

                // onPageSelected is reported only from this listener, so subclasses in the default
                // style never receive it.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    setupTabItem(tab, true)
                    onPageSelected(tab.position, mPagerAdapter.getTitle(tab.position))
                }
            })
        }

        requireView().findViewById<ImageView>(R.id.fab)?.apply {
            setOnClickListener {
                onFloatingBarClicked(it)
            }
        }

        requireView().findViewById<TabLayout>(R.id.tabLayout).apply {
            tabMode = mMode
        }
    }

    /**
     * The !! relies on every tab having the custom view that initTab sets.
     */
    private fun setupTabItem(tab: TabLayout.Tab, selected: Boolean){
        val customView = tab.customView!!
        val view = customView.findViewById<TextView>(R.id.tabTitleTv)
        val iconView = customView.findViewById<ImageView>(R.id.tabIconIv)
        val style = mStyleItems[tab.position]
        if(selected){
            iconView.setImageResource(style.selectedIcon)
            view.setTextColor(style.selectedTextColor)
        }else{
            iconView.setImageResource(style.unSelectedIcon)
            view.setTextColor(style.unselectedTextColor)
        }
    }

    open fun menuActionText(): String = String.empty()

    protected open fun onFloatingBarClicked(view: View){
    }

    lateinit var mPagerAdapter: SectionsPagerAdapter

    protected open fun onPageSelected(position: Int, title: String){
    }

    protected var mPageLimit: Int = 2

    protected var mScrollable = true

    protected var mAnimation: Boolean = true


    /**
     * fragments and the tabs are appended on each setData call, while mItems is replaced. Calling
     * setData twice therefore leaves both sets of pages.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager, private val fragments: MutableList<FragmentHolder>) : FragmentPagerAdapter(fm) {

        private var mItems = emptyList<PagerTabItem>()

        /**
         * The bounds check turns a position past the end into an empty string. For example, with 3
         * fragments, position 3 gives "".
         */
        fun getTitle(position: Int): String{
            return if(fragments.size > position) fragments[position].item.title
                else String.empty()
        }

        /**
         * The lookup goes by id in the latest setData list and returns the title of the first
         * match.
         */
        fun getPreTitle(id: Long): String{
            return mItems.firstOrNull{it.id == id}?.title ?: String.empty()
        }

        /**
         * initTab runs before fragments are filled. In the modify style, a tab-selection callback
         * fired while tabs are added sees getTitle return an empty string.
         */
        fun setData(fragmentItems: List<PagerTabItem>){
            this.mItems = fragmentItems
            initTab(fragmentItems)
            fragmentItems.forEach {
                fragments.add(FragmentHolder(it, createFragment(it.id)))
            }
            notifyDataSetChanged()
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment is attached for the position, and
         * gets back the instance that was built earlier.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position].fragment
        }


        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return fragments[position].item.title
        }
    }

    /**
     * The first tab is drawn in its selected style because the pager starts at page 0. The later
     * tabs are drawn unselected until the listeners restyle them.
     */
    private fun initTab(tabs: List<PagerTabItem>){
        if(mStyle == STYLE_MODIFY) tabs.forEachIndexed { index, item ->
            val tab = requireView().findViewById<TabLayout>(R.id.tabLayout).newTab()
            tab.setCustomView(R.layout.item_tab)
            val customView = tab.customView!!
            val style = mStyleItems[index]
            val view = customView.findViewById<TextView>(R.id.tabTitleTv)
            val iconView = customView.findViewById<ImageView>(R.id.tabIconIv)
            view.text = item.title
            if(index == 0) {
                iconView.setImageResource(style.selectedIcon)
                view.setTextColor(style.selectedTextColor)
            }else{
                iconView.setImageResource(style.unSelectedIcon)
                view.setTextColor(style.unselectedTextColor)
            }
            requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(tab)
        }
    }

}
