/*
 * Base activity for screens in this module. onCreate sets a white status bar with dark icons,
 * inflates base_activity2, registers the activity with the default EventBus, and it reports resume
 * and pause to MobclickAgent. setContentView fires onContentChanged, which evaluates the lazy
 * statusBarDeal to pad the content by the status bar height. The fragment helpers add fragments to
 * R.id.fragment_container, hide the last fragment and record back stack entries, and the pop
 * helpers unwind those entries immediately.
 */
package com.welverio.smartcampus.common.base.old

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.wellarel.code.base.BaseActivityCompat
import com.wellarel.code.utils.getStatusBarHeight
import com.welverio.smartcampus.common.R
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.gone
import unnamed.visible

//=================================================Old================================================================


@Deprecated("Do not use this class anymore")
open class BaseActivity : AppCompatActivity() ,BaseActivityCompat{


    /**
     * version >= 6.0 时给内容区域加上状态栏高度的顶部内边距
     */
    val statusBarDeal by lazy {
        // Being lazy, this body runs at most once, so later onContentChanged calls do not stack
        // extra padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<View>(android.R.id.content)?.run {
                setPadding(
                    paddingLeft,
                    paddingTop + getStatusBarHeight(this@BaseActivity),
                    paddingRight,
                    paddingBottom
                )
            }
        }
    }

    override fun addCompatFragment(
        fragment: Fragment,
        tag: String?,
        addToStake: Boolean
    ) {
        val fragments = supportFragmentManager.fragments
        supportFragmentManager.beginTransaction().apply {
            // Switching to a fragment that is already added records no back stack entry, so Back
            // does not undo this switch.
            if (fragments.contains(fragment)) {
                this
                    .hide(fragments.last())
                    .show(fragment)
            } else {
                this.add(R.id.fragment_container, fragment, tag)

                // The first fragment gets no back stack entry, so popping never removes it.
                if (fragments.isNotEmpty()) {
                    this
                        .hide(fragments.last())
                        .addToBackStack(
                            tag?:fragment.javaClass.canonicalName
                        )
                }
            }
        }.let {
            // commit is asynchronous, so the fragments list read above reflects the state before
            // this transaction.
            it.commit()
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come after the window flags, and its onContentChanged callback
        // applies the status bar padding to the inflated content.
        onInitStatusBar()
        setContentView(onGetLayoutId())
        onRegisterEventBus()
    }


    open fun onInitStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            // LIGHT_STATUS_BAR gives dark icons on the white bar, and LAYOUT_FULLSCREEN draws
            // content under the bar, which statusBarDeal offsets.
            window.statusBarColor = Color.WHITE
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }


    override fun onContentChanged() {
        super.onContentChanged()
        statusBarDeal
    }

    /**
     * Subclasses may override this to skip registration; onDestroy checks isRegistered before it
     * unregisters.
     */
    open fun onRegisterEventBus(){
        EventBus.getDefault().register(this)
    }

    @LayoutRes
    fun onGetLayoutId(): Int{
        return R.layout.base_activity2
    }

    fun showProgress(){
        findViewById<LinearLayout>(R.id.progressLl)?.visible()
    }

    fun hideProgress(){
        findViewById<LinearLayout>(R.id.progressLl)?.gone()
    }

    @Subscribe
    fun onEvent(s: Any){

    }

    fun pushFragment(
        fragment: Fragment
    ) {
        val fragments = supportFragmentManager.fragments
        supportFragmentManager.beginTransaction().apply {
            this.add(R.id.fragment_container, fragment)
            if (fragments.isNotEmpty()) {
                this
                    .hide(fragments.last())
                    .addToBackStack(fragment.javaClass.canonicalName)
            }
        }.let {
            it.commit()
        }
    }

    /**
     * Pops count entries only when more than count fragments are present, e.g. with 3 fragments
     * pop(2) pops twice but pop(3) does nothing.
     */
    fun pop(count: Int) {
        val fragments = supportFragmentManager.fragments
        if (fragments.size > count) {
            repeat(count) {
                supportFragmentManager.popBackStackImmediate()
            }
        }
    }

    /**
     * Flag 0 pops every entry above the one named tag and leaves that entry on the stack.
     */
    fun popTo(tag: String) {
        supportFragmentManager.popBackStackImmediate(tag, 0)

    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry.
     */
    fun clearStack() {
        supportFragmentManager.popBackStackImmediate(
            null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }

    /**
     * Prints the entry count and then each entry name from index 0 upward to stdout.
     */
    fun printBackStack(){
        val fragmentCount = supportFragmentManager.backStackEntryCount
        println("++++++++++++++++++++++++++++++++++Fragment回退栈数量：$fragmentCount")
        for (i in 0 until fragmentCount){
            val backStackEntry =  supportFragmentManager.getBackStackEntryAt(i)
            val fName = backStackEntry.name
            println(fName)
        }
    }

    override fun onResume() {
        super.onResume()
        // MobclickAgent session tracking is paired with the activity's onResume and onPause.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
