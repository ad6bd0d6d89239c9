/*
 * Shows each class's read-info page in a pager fed by the embedded class tab fragment. An optional
 * "class_ids" extra limits which classes appear. With exactly one class, the tabs are hidden and
 * its name is used as the title.
 */
package com.welverio.smartcampus.apps.notice

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.ClassTabFragment
import kotlinx.android.synthetic.main.activity_read_info.*

class ClassNoticeReadInfoActivity : BaseActivity() {
    val cids by lazy {
        // A missing extra becomes an empty string, which makes the filter below keep every class.
        intent.getStringExtra("class_ids") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_info)
        val tabFragment = supportFragmentManager.findFragmentById(R.id.fl_tab) as ClassTabFragment
        tabFragment.setOnDataLoaded {
            var list = if (cids.isNullOrBlank()) {
                it
            }else{
                it.filter {
                    // The id string is split on runs of non-digits, so "12,34" gives ["12","34"]
                    // and keeps classes 12 and 34. The split is redone for each class.
                    cids.split(Regex("\\D+")).contains(it.cid.toString())
                }
            }
            // Unlike ClassNoticeActivity, no combined page is added. commitNowAllowingStateLoss
            // hides the tabs at once, even after state has been saved.
            if (list.size == 1) {
                //如果只有一个班级，就默认这个班级
                titleBar.setTitle(list.first().cname)
                // 隐藏tab
                supportFragmentManager.beginTransaction().hide(tabFragment).commitNowAllowingStateLoss()
            }
            vp.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int): Fragment {
                    val fragment =
                        ReadListInfoFragment()
                    fragment.arguments = Bundle().apply {
                        putInt("index", position)
                        putLong("class_id", list[position].cid)
                    }
                    return fragment
                }
                override fun getCount(): Int = list.size
                override fun getPageTitle(position: Int): CharSequence = list[position].cname

            }
            tabFragment.setWithViewPager(vp)
        }
    }
}
