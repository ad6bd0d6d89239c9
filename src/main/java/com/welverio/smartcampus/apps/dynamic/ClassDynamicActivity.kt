/*
 * Shows the class moments feed as one ViewPager page per class, with tabs taken from the
 * ClassTabFragment in fl_tab. onCreate first uses the login role to set up the title bar icon and
 * the publish button. It then waits for the tab fragment's data callback, which edits the class
 * list in place before building the pager. The pager adapter reads that same list for its page
 * count, titles and class ids.
 */
package com.welverio.smartcampus.apps.dynamic

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.TitleBar
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.ClassTabFragment
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.dynamic.CClassDynamicFragment
import com.welverio.smartcampus.common.event.RefreshDynamicEvent
import com.welverio.smartcampus.common.feature.LoginUser
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.activity_class_moments.*
import org.greenrobot.eventbus.EventBus

class ClassDynamicActivity:BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_moments)
        // Teachers get the right icon route and a visible publish button. Everyone else loses
        // both, and the button is also disabled.
        if (LoginUser.isTeacher()) {
            titleBar.setRightIconClickListener {
                // The result lambda gets the returned Intent and a refresh flag. Only a true flag
                // posts RefreshDynamicEvent on the default EventBus.
                RouterHelper.startActivityForResult(this@ClassDynamicActivity , MyClassDynamicActivity::class.java , {
                    _: Intent , refresh: Boolean ->
                    if (refresh) {
                        EventBus.getDefault().post(RefreshDynamicEvent())
                    }
                })
            }
            btn_publish.visibility = View.VISIBLE
        } else {
            titleBar.setRightIcon(0)
            btn_publish.visibility = View.GONE
            btn_publish.isEnabled = false
        }
        // This cast assumes the layout holds a ClassTabFragment under fl_tab; a null or other
        // fragment throws here.
        val classFragment = supportFragmentManager.findFragmentById(R.id.fl_tab) as ClassTabFragment
        classFragment
                .setOnDataLoaded {
                    class_infos ->
                   class_infos.run {
                       // With one class, the title shows its name and the scroll flags are cleared
                       // so the bar stays pinned. With an empty list, neither branch runs and the
                       // pager has zero pages. Two classes A and B give three pages: cid -1, then
                       // A, then B.
                       if(size == 1) {
                           class_infos.first().let {
                               titleBar.setTitle(it.cname)
                               val lp = titleBar.layoutParams as AppBarLayout.LayoutParams
                               lp.scrollFlags  = 0
                           }
                       } else if(size > 1) {
                           // With several classes, an extra first tab shows the moments of all of them
                           add(0 , ClassInfo(-1 , "全部动态" , 0))

                       }
                   }
                    // The adapter is built after the list edit because getItem, getCount and
                    // getPageTitle read class_infos on every call. With this behaviour flag, only
                    // the visible page reaches the resumed state.
                    vp.adapter = object: FragmentStatePagerAdapter(
                        supportFragmentManager,
                        FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
                    ){
                        // Each page's fragment gets its pager index and the matching class id as
                        // arguments.
                        override fun getItem(index: Int): Fragment {
                            return CClassDynamicFragment().apply {
                                arguments = Bundle().apply {
                                    putInt("index" , index )
                                    putLong("class_id" , class_infos.get(index).cid  )
                                }
                            }
                        }

                        override fun getCount() = class_infos.size

                        override fun getPageTitle(position: Int) = class_infos.get(position).cname

                    }
                    classFragment.setWithViewPager(vp)
                }



    }

    /**
     * Passes straight through to BaseActivity with nothing added.
     */
    override fun startActivity(intent: Intent?, options: Bundle?) {
        super.startActivity(intent, options)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
    }

}
