/*
 * Provides a generic fragment base with a grid of function entries and a bottom switch dialog
 * listing entries of type T that subclasses fetch. On first display, onViewCreated runs initData,
 * which loads a today-temperature flag, then initView, which wires the grid and buttons, then
 * showBottomDialog in init mode, which loads the list, selects index 0 and applies it. onResume
 * (only while needRefreshOnResume is set) and onHiddenChanged (when shown) rerun initData and
 * showBottomDialog in refresh mode. Refresh mode keeps or resets the selection depending on what
 * changed. setSelectedUser is the single place a selection is applied: it patches
 * LoginUser.userInfoHeader, calls switch_, then posts the entry on the "key_switch" LiveDataBus
 * channel.
 */
package com.welverio.smartcampus.common

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.data.TodayTempRequest
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.dynamic.CClassDynamicFragment
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.parent.PChildAdapter
import com.welverio.smartcampus.viewmodel.ClassViewModel
import com.welverio.smartcampus.viewmodel.UserViewModel
import com.google.android.material.internal.ViewUtils
import com.orhanobut.dialogplus.DialogPlus
import dagger.hilt.android.internal.managers.FragmentComponentManager

private const val TAG = "CBaseClassFragment"

const val DEFAULT_PAGE_COUNT = 4

const val DEFAULT_DISPLAY = false

const val CLASS_MOMENT = 9
const val CLASS_MOMENT2 = 10
const val CLASS_MOMENT3 = 11

abstract class CBaseClassFragment<T> : CBaseFragment() {


    val userViewModel by viewModels<UserViewModel>()
    val classViewModel by viewModels<ClassViewModel>()
    /**
     * Lazy, so the same FragmentTransaction object is returned on every access for the fragment's
     * lifetime.
     */
    val ft by lazy {
        requireActivity().supportFragmentManager.beginTransaction()
    }
    var dynamicFragment: CClassDynamicFragment? = null

    /**
     * The view's context may not be the Activity itself, so Hilt's FragmentComponentManager
     * resolves the hosting Activity; the adapter and the dialog builder both take this result.
     */
    fun getContext(view: View): Activity {
        return FragmentComponentManager.findActivity(view.context) as Activity
    }

    val functionAdapter: FunctionAdapter by lazy {
        FunctionAdapter(requireContext(), getPageData()) { id, item ->
            showFunctionClick(id, item)
        }
    }

    /**
     * Reads contentView!!, so the first access must come after onCreateView has set it; the first
     * use is inside showBottomDialog, called from onViewCreated.
     */
    val bottomAdapter: PChildAdapter<T> by lazy {
        PChildAdapter(
            getContext(contentView!!),
            getSwitchLayoutId()
        ) { view, position, data -> setView(view, position, data) }
    }

    /**
     * Becomes 1 only when the check succeeds and returns data 1; any other body or a failed
     * response gives 0.
     */
    var todayTemp: Int = 0


    var contentView: View? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is cached and returned again when the fragment's view is recreated, so
        // initView runs again on the same hierarchy.
        if (null == contentView) {
            contentView = inflater.inflate(getLayoutId(), container, false)
        }

        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: data loading starts before views are wired, and the bottom list is loaded
        // silently (init = true) after both.
        initData()
        initView()
        showBottomDialog(view, true)

    }

    /**
     * When true, the next onResume reloads data and the switch list in refresh mode, then clears
     * the flag so the reload happens once per request.
     */
    var needRefreshOnResume = false

    override fun onResume() {
        Log.i("CBaseClassFragment", "onResume $needRefreshOnResume")
        super.onResume()
        if (needRefreshOnResume) {
            initData()
            showBottomDialog(requireView(), false, true)
            needRefreshOnResume = false
        }

    }

    /**
     * Fires on show/hide transactions rather than on lifecycle changes, so a fragment shown again
     * reloads the same way a flagged onResume does.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initData()
            showBottomDialog(requireView(), false, true)
        }
    }

    open fun initView() {
        // view!! relies on initView being called while the view exists, as it is from
        // onViewCreated.
        view!!.findViewById<RecyclerView>(R.id.function_rv).layoutManager = GridLayoutManager(requireContext(), 4)
        view!!.findViewById<RecyclerView>(R.id.function_rv).adapter = functionAdapter
        view!!.findViewById<TextView>(R.id.classTv).setOnClickListener {

            showBottomDialog(it, false)

        }
        view!!.findViewById<TextView>(R.id.switchChildTv).setOnClickListener {
            showBottomDialog(it, false)
        }
        view!!.findViewById<TextView>(R.id.joinClassTv).setOnClickListener {
            joinClass()
        }


    }

    abstract fun getLayoutId(): Int

    open fun initData() {

        // The result only sets todayTemp; nothing here redraws when it arrives, so readers see 0
        // until the request completes.
        lifecycleScope.launchWhenCreated {
            userViewModel.isTodayTemp<Int>(
                requireContext(),
                TodayTempRequest(
                    LoginUser.getUserId().toInt(),
                    LoginUser.getSchoolId().toInt()
                ), false
            ) {
                todayTemp = if (it is NetworkResponse.Success && it.body.data == 1) {
                    1
                } else {
                    0
                }
            }
        }


    }

    /**
     * Loads the switchable list into the bottom adapter and builds the switch dialog.
     * The dialog is only shown when called neither for initialisation nor for a refresh.
     */
    fun showBottomDialog(view: View, init: Boolean, refresh: Boolean = false) {
        // The load suspends until the fragment is at least STARTED; the Job is kept so closing the
        // dialog also cancels a load that has not finished.
        val getBottomJob = lifecycleScope.launchWhenStarted {
            getBottomList {
                if (it is NetworkResponse.Success) {
                    val list = getIdentityList(it.body.data)


                    if (list.isNotEmpty()) {
                        showContent(true)

                        val oldList = bottomAdapter.list
                        val oldIndex = bottomAdapter.selectedIndex
                        // On refresh, the selection is reapplied when the list size or the selected entry changed
                        var hasChange = if (refresh) {
                            if (oldList.size != list.size) {
                                true
                            } else {
                                oldList[oldIndex] != list[oldIndex]
                            }
                        } else {
                            false
                        }
                        // The adapter list is replaced before choosing the index, so
                        // list[selectedIndex] below reads the new data.
                        bottomAdapter.list = list
                        if (init || hasChange) {
                            // Worked cases: init gives index 0. On refresh, with an old list of 3
                            // items and old index 2, a new list of 3 whose item 2 differs keeps
                            // index 2. A new list of 4 resets the index to 0. An unchanged list
                            // reapplies nothing.
                            if (!hasChange || oldList.size != list.size) {
                                bottomAdapter.selectedIndex = 0
                            } else {
                                bottomAdapter.selectedIndex = oldIndex
                            }
                            val user = list[bottomAdapter.selectedIndex]
                            setSelectedUser(user, init, hasChange)
                        }
                        // Runs on every non-empty load, even when the selection was not reapplied.
                        refreshTotalNumber(list)
                    } else {
                        // An empty list and a failed request both clear the adapter and hide the
                        // content; selectedIndex is left as it was.
                        bottomAdapter.list = emptyList()
                        showContent(false)
                    }
                } else {
                    bottomAdapter.list = emptyList()
                    showContent(false)
                }
            }
        }


        // Every close path (item click, cancel, cancel button, join icon, adapter callback) goes
        // through here so the pending list load is cancelled with the dialog.
        val dismissDialog: (DialogPlus) -> Unit = {
            it.dismiss()
            getBottomJob.cancel()
        }

        val header = layoutInflater.inflate(R.layout.p_layout_child_head, null, false)
        // The header gets list-style layout params with a fixed 60dp height converted to pixels
        // for this context.
        header.layoutParams = AbsListView.LayoutParams(
            MATCH_PARENT,
            ViewUtils.dpToPx(requireContext(), 60).toInt()
        )
        // The dialog is built on every call, including init and refresh calls, but it is shown
        // only for user-triggered calls.
        val dialog = DialogPlus.newDialog(getContext(view))
            .setAdapter(bottomAdapter)
            .setHeader(header)
            .setOnItemClickListener { dialog, item, view, position ->
                if (position < 0) {
                    return@setOnItemClickListener
                }
                // Tapping the already selected entry just dismisses; only a different entry is
                // applied, as a plain switch (not init, not refresh).
                if (bottomAdapter.selectedIndex != position) {
                    val user = bottomAdapter.list[position]
                    bottomAdapter.selectedIndex = position
                    setSelectedUser(user, false, false)
                }
                dismissDialog(dialog)

            }.setOnCancelListener {
                dismissDialog(it)
            }
            .setExpanded(true)
            .setContentHeight(WRAP_CONTENT)
            .setContentBackgroundResource(R.drawable.c_bg_class_func)
            .create()


        // Points the shared adapter's dismiss callback at the dialog built by this call.
        bottomAdapter.setListener(object : PChildAdapter.DialogListener {
            override fun dismiss() {
                dismissDialog(dialog)

            }

        })

        dialog.headerView.findViewById<TextView>(R.id.cancelTv).setOnClickListener {
            dismissDialog(dialog)
        }

        dialog.headerView.findViewById<ImageView>(R.id.joinClassIv).setOnClickListener {
            dismissDialog(dialog)
            joinClass()
        }

        // Only the classTv and switchChildTv click handlers reach this with both flags false.
        if (!init&&!refresh) {
            dialog.show()

        }
    }

    private fun setSelectedUser(currentSelectUser: T, init: Boolean, refresh: Boolean) {


        if (currentSelectUser is User) {
            // The header must be non-null or !! throws. When it splits into exactly two comma
            // parts, the second is replaced; for example "a,schoolId:3" becomes "a,schoolId:7" for
            // schoolId 7. Otherwise it is left unchanged.
            val userInfo = LoginUser.userInfoHeader?.split(",")!!
            if (userInfo.size == 2) {
                LoginUser.userInfoHeader = "${userInfo[0]},schoolId:${currentSelectUser.schoolId}"
            }
        }

        // switch_ runs before the bus post, so the subclass has applied the selection before
        // "key_switch" observers receive it.
        switch_(currentSelectUser, init, refresh)
        LiveDataBus.get<Any>("key_switch").value = currentSelectUser
    }

    abstract suspend fun getBottomList(responseListener: (NetworkResponse<CResponse<List<T>>, CResponseErr>) -> Unit)

    /**
     * Receives the raw response data, which may be null, and returns the entries the dialog lists;
     * an empty result hides the content.
     */
    abstract fun getIdentityList(data: List<T>?): List<T>
    abstract fun setView(view: View, position: Int, data: T)

    abstract fun refreshTotalNumber(data: List<T>)

    abstract fun switch_(data: T, init: Boolean, refresh: Boolean = false)

    abstract fun showContent(visible: Boolean)

    abstract fun getSwitchLayoutId(): Int

    open fun getPageData(): List<FunctionAdapter.Item> {
        return emptyList()
    }

    abstract fun showFunctionClick(index: Int, data: FunctionAdapter.Item)

    abstract fun joinClass()

    fun copyClassIdToClip(classId: String) {

        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("copy", classId))

        requireContext().showToast(R.string.class_number_copy)
    }
}
