/*
 * Shows who has read a school notice, with one page per class. getData requests a list of
 * ReadDetailResp for the "nid" intent extra, which defaults to 0 when absent. On success,
 * initViewPager builds an adapter that gives each page one list entry. initTableLayout must run
 * after that, because it reads page titles from viewPagerAdapter. A result with exactly one class
 * hides the tab strip and puts the class name in the title bar, while a failure shows the helper's
 * empty view.
 */
package com.welverio.smartcampus.apps.school_notification

import android.os.Bundle
import android.util.TypedValue
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cc.core.ui.SelectedTextView
import cc.core.ui.TabLayout
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.ui.TitleBar
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.ReadDetailResp
import com.welverio.smartcampus.common.ui.RootEmptyViewHelper
import com.google.android.material.appbar.AppBarLayout
import unnamed.gone

class SchoolNoticeReadDetailActivity : BaseActivity() {

    /**
     * Created on first use, which in onCreate is after setContentView; getData is handed to it as
     * the retry callback.
     */
    val helper: RootEmptyViewHelper by lazy { RootEmptyViewHelper(this) {getData()} }

    /**
     * Assigned only by initViewPager; initTableLayout reads it, so touching it before data arrives
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewPagerAdapter:ReadViewPagerAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_school_notice_read_detail)
        // Nothing is requested here unless the network check passes.
        if(helper.checkNetEnable()){
            getData()
        }
    }

    fun getData(){
        GlobalApiHolder.newApi.getSchoolNoticeReadDetail(intent.getIntExtra("nid",0))
            .compose(applyLife())
            .subscribe(SimpleSubscriber<ResultModel<List<ReadDetailResp>>>(this,{
                helper.hide()
                val lt = it.data
                // A null payload builds no pages, though the helper view is already hidden.
                if(lt!=null){
                    // With one class, tabs add nothing, so its name becomes the title. Clearing
                    // the scroll flags stops the title bar from scrolling with the AppBarLayout,
                    // and the tab strip is hidden.
                    if(lt.size==1){
                        findViewById<TitleBar>(R.id.titleBar).setTitle(lt.first().className)
                        val lp = findViewById<TitleBar>(R.id.titleBar).layoutParams as AppBarLayout.LayoutParams
                        lp.scrollFlags = 0
                        findViewById<TabLayout>(R.id.tabLayout).gone()
                    }else{
                        // Covers two or more classes and also an empty list; here the tab labels
                        // carry the class names instead of the title.
                        findViewById<TitleBar>(R.id.titleBar).setTitle("")
                    }
                    initViewPager(lt)
                    initTableLayout()
                }
            },{
                // On error the empty view comes back and the error message is toasted.
                helper.show()
                ToastUtils.showToast(it.message)
            }))
    }

    /**
     * 初始化 tab指示器
     */
    private fun initTableLayout(){
        findViewById<TabLayout>(R.id.tabLayout).setTabIndicatorWidth(30)
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
        // Each tab gets a SelectedTextView labelled with the adapter's page title. Both sizes are
        // converted from sp to pixels, so at a scaled density of 2 they become 32 px and 48 px.
        for (i in 0 until findViewById<TabLayout>(R.id.tabLayout).tabCount) {
            // Missing tabs are skipped rather than failing.
            val tab: TabLayout.Tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(i) ?: continue
            val selectedTextView = SelectedTextView(this)
            selectedTextView.text = viewPagerAdapter.getPageTitle(i)
            selectedTextView.normalTextSize = (
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    16f,
                    resources.displayMetrics
                )
            )
            selectedTextView.selectedTextSize = (
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    24f,
                    resources.displayMetrics
                )
            )
            selectedTextView.setColors(resources.getColor(R.color.thirdText), resources.getColor(R.color.primaryText))
            selectedTextView.animDuration = 100
            tab.customView = selectedTextView
        }
        findViewById<TabLayout>(R.id.tabLayout).tabMode = 0
    }

    /**
     * 配置viewPager
     */
    private fun initViewPager(data: List<ReadDetailResp>){
        viewPagerAdapter = object:ReadViewPagerAdapter(supportFragmentManager,data){
            override fun getPageTitle(position: Int): CharSequence? {
                return data[position].className
            }

            override fun createFragment(clazz: Class<*>, position: Int): Fragment {
                val bundle = Bundle()
                // Each page gets its own ReadDetailResp under "sub_data", the key that
                // SchoolNoticeReadDetailFragment.getDataSource reads back.
                bundle.putParcelable("sub_data",data[position])
                return Fragment.instantiate(this@SchoolNoticeReadDetailActivity,clazz.name, bundle)
            }

            // Returning POSITION_NONE makes ViewPager treat every page as removed on
            // notifyDataSetChanged, so pages are rebuilt rather than kept.
            override fun getItemPosition(obj: Any): Int {
                return POSITION_NONE
            }
        }
        findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
    }
}
