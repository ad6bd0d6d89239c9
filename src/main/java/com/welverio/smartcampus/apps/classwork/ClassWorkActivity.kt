/*
 * Hosts a class tab strip and a pager of classwork lists, one page per class. Users with homework
 * permission get a publish button and a title-bar shortcut to their published work; everyone else
 * has both hidden. Pages are built only after ClassTabFragment reports its class list, which is
 * edited in place before the adapter sees it. A successful publish is broadcast on EventBus rather
 * than handled here, and subclasses choose the list mode by overriding isMine.
 */
package com.welverio.smartcampus.apps.classwork

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.TitleBar
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.ClassTabFragment
import com.welverio.smartcampus.apps.dynamic.PublishClassWorkEvent
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.event.TabUnReadCountEvent
import com.welverio.smartcampus.common.feature.LoginUser
import com.google.android.material.appbar.AppBarLayout
import org.greenrobot.eventbus.EventBus

open class ClassWorkActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_work)

        // The permission is read once in onCreate, so a change during the activity's life does not
        // show or hide the controls.
        if (LoginUser.hasHomeworkPermission()) {
            findViewById<TitleBar>(R.id.titleBar).setRightIconClickListener {
                RouterHelper.startActivity(this, MyPublishedClassWorkActivity::class.java)
            }

            findViewById<TextView>(R.id.btn_publish).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_publish).setOnClickListener {
                // Only a successful result posts PublishClassWorkEvent; a cancelled publish posts
                // nothing.
                RouterHelper.startActivityForResult(
                    this, PublishClassWorkActivity::class.java, { _, success ->
                    if (success) {
                        EventBus.getDefault().post(PublishClassWorkEvent())
                    }
                })
            }
        } else {
            findViewById<TitleBar>(R.id.titleBar).setRightIconVisible(false)
            findViewById<TextView>(R.id.btn_publish).visibility = View.GONE
            findViewById<TextView>(R.id.btn_publish).isEnabled = false
        }

        // The fragment must already sit in the layout under fl_tab: if it is missing or of another
        // type, this cast throws.
        val tabFragment =
            supportFragmentManager.findFragmentById(R.id.fl_tab) as ClassTabFragment

        tabFragment.setOnDataLoaded { list ->
            //一个班级隐藏全部作业tab
            if (list.size == 1) {
                findViewById<TitleBar>(R.id.titleBar).setTitle(list.first().cname)
                (findViewById<TitleBar>(R.id.titleBar).layoutParams as AppBarLayout.LayoutParams).scrollFlags =
                    0
            } else if (list.size > 1) {
                // Three classes become four pages: page 0 is the combined tab with cid -1 and the
                // label 全部作业, and pages 1 to 3 are the classes. An empty list adds nothing, so the
                // pager has no pages.
                list.add(0, ClassInfo(-1, "全部作业", 0))
            }
            findViewById<ViewPager>(R.id.vp).adapter =
                object : FragmentStatePagerAdapter(
                    supportFragmentManager,
                    FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
                ) {
                    // Each page gets a new fragment whose arguments carry its position, the isMine
                    // flag and the class id at that same position in the edited list.
                    override fun getItem(position: Int) = ClassWorkListFragment().apply {
                        arguments = Bundle().apply {
                            putInt("index", position)
                            putBoolean("is_mine", isMine())
                            putLong("class_id", list[position].cid)
                        }
                    }

                    override fun getCount(): Int = list.size

                    override fun getPageTitle(position: Int): CharSequence? =
                        list[position].cname
                }
            tabFragment.setWithViewPager(findViewById(R.id.vp))
        }
    }

    override fun onResume() {
        // This event is posted on every resume, before the base class's onResume runs.
        EventBus.getDefault().post(TabUnReadCountEvent(100, 0))
        super.onResume()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Subclasses return true to switch every page into the is_mine mode.
     */
    open fun isMine(): Boolean = false
}
