/*
 * Shows class notices as a pager with one list page per class, built after the embedded class tab
 * fragment reports its loaded classes. Teachers also get a title-bar icon that opens their own
 * notices and a publish button. When publishing returns a true result, a PublishClassNoticeEvent
 * is posted on EventBus so subscribers can react. Each page's arguments carry the class id and the
 * result of isMine.
 */
package com.welverio.smartcampus.apps.notice

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.ClassTabFragment
import com.welverio.smartcampus.apps.dynamic.PublishClassNoticeEvent
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.feature.LoginUser
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.activity_class_notice.*
import org.greenrobot.eventbus.EventBus

open class ClassNoticeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_notice)
        if (LoginUser.isTeacher()) {
            // Only teachers reach MyClassNoticeActivity and PublishClassNoticeActivity. Other
            // users get the publish button hidden and disabled instead.
            titleBar.setRightIconClickListener {
                RouterHelper.startActivity(this@ClassNoticeActivity,MyClassNoticeActivity::class.java)
            }
            btn_publish.visibility = View.VISIBLE
            btn_publish.setOnClickListener {
                RouterHelper.startActivityForResult(this@ClassNoticeActivity, PublishClassNoticeActivity::class.java, { intent, data ->
                    if (data) {
                        EventBus.getDefault().post(PublishClassNoticeEvent())
                    }
                })
            }

        }else{
            titleBar.setRightIcon(0)
            btn_publish.visibility = View.GONE
            btn_publish.isEnabled = false
        }
        // The cast assumes the fragment held in fl_tab is a ClassTabFragment. Any other type
        // throws ClassCastException here.
        val tabFragment = supportFragmentManager.findFragmentById(R.id.fl_tab) as ClassTabFragment
        tabFragment.setOnDataLoaded {
            // With one class, its name becomes the title and the scroll flags are cleared so the
            // title bar stays put. With three classes, a cid -1 entry is inserted at index 0,
            // giving four pages. An empty list gives zero pages.
            if (it.size == 1) {
                //如果只有一个班级，就默认这个班级
                titleBar.setTitle(it.first().cname)
                (titleBar.layoutParams as AppBarLayout.LayoutParams).scrollFlags = 0
            } else if (it.size > 1){
                //否则就默认全部，这里添加一个全部tab
                it.add(0, ClassInfo(-1,"全部公告",0))
            }
            vp.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int): Fragment {
                    val fragment = ClassNoticeListFragment()
                    fragment.arguments = Bundle().apply {
                        putInt("index", position)
                        putLong("class_id", it[position].cid)
                        // isMine is false here. Subclasses that override it change what every page
                        // receives.
                        putBoolean("delete_abel", isMine())
                    }
                    return fragment
                }
                override fun getCount(): Int = it.size
                override fun getPageTitle(position: Int): CharSequence = it[position].cname

            }
            // The tabs are bound only after the adapter is set, so they can read the page count
            // and titles.
            tabFragment.setWithViewPager(vp)
        }
    }
    open fun isMine() : Boolean = false
}
