/*
 * Shows the students of one class as a list and, when opened in edit mode, adds a bottom bar for
 * adding students and running batch actions. onCreate reads the arguments set by create. Those
 * arguments decide the layout chosen in onCreateView and whether onViewCreated first loads the
 * list of students without a face before wiring the bottom bar. initViewModel binds an
 * activity-scoped FamilyViewModel whose class-student LiveData feeds handleResult, which turns
 * each ListResult into a full replace or an incremental adapter update. Batch actions open
 * SelectStudentFragment and pass the chosen ids to the view model, while EventBus carriers and
 * detail-screen results force reloads.
 */
package com.welverio.smartcampus.contacts.feature.students

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.LogUtil
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.ActionData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.TipData
import com.welverio.smartcampus.common.base.adapter.addAll
import com.welverio.smartcampus.common.base.adapter.removeItem
import com.welverio.smartcampus.common.base.old.BaseListFragment
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.feature.contacts.response.SimpleStudent
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.NoFaceStudentModel
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import com.welverio.smartcampus.contacts.feature.adapter.EventBusCarrier
import com.welverio.smartcampus.contacts.feature.teachers.NewContactMessageActivity
import com.welverio.smartcampus.contacts.feature.teachers.SelectClassFragment

import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.observe

class StudentListFragment : BaseListFragment<MultiItem>() {

    //班级id
    private var mClassId = 0L
    //是否进入编辑模式
    private var mEdit = false

    /**
     * Set only at the end of initViewModel, so fetchData and the batch actions must not run before
     * initViewModel has finished, or the lateinit access throws.
     */
    private lateinit var mViewModel: FamilyViewModel
    /**
     * Keeps the class-student LiveData so fetchData(false) can replay its last value instead of
     * loading again.
     */
    private lateinit var mLiveData: MutableLiveData<ListResult<MultiItem>>


    /**
     * fetchData(false) runs in both modes, so a cached list is shown at once; only edit mode also
     * starts the no-face request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!mEdit) {

            // The normal list gets the option menu whose "管理" entry leads to
            // onSecondOptionsClicked and opens this fragment again in edit mode.
            hasOptionMenu(true)

        } else {
//进入编辑/管理模式
            view.findViewById<View>(R.id.toolbarActionTv).visibility = View.GONE

            // Sends the class id as a raw JSON object with no media type; for example mClassId 42
            // gives the body {"cid":42}.
            val body = RequestBody.create(null, "{\"cid\":${mClassId}}")
            GlobalApiHolder.faceApi
                .getNoFaceStudentListObservable(body)
                .compose(applyLife())
                .subscribe({ model ->
                    model.data?.let {
                        // Clears before adding so a repeated load replaces the cached no-face
                        // students instead of appending duplicates.
                        noFaceStudentList.clear()
                        noFaceStudentList.addAll(it)
                    }
                    // The bottom bar is wired on success and on error alike, so its buttons work
                    // even when the no-face request fails; the failure only means an empty list.
                    initBottomBar()
                }) {
                    LogUtil.e(this, it.message)
                    initBottomBar()
                }
        }
        fetchData(false)
    }

    /**
     * Filled by the no-face request and read only when the batch menu opens, so the fifth menu
     * entry depends on what that request returned.
     */
    private var noFaceStudentList = arrayListOf<NoFaceStudentModel>()

    /**
     * Uses view!!, so it must run while the fragment still has its view.
     */
    private fun initBottomBar() {
        view!!.findViewById<TextView>(R.id.addStudentTv)
            .setOnClickListener {
                compatActivity?.addCompatFragment(
                    AddStudentFragment.create(mClassId)
                )
            }

        view!!.findViewById<TextView>(R.id.batchActionTv)
            .setOnClickListener {
                // The array is built on each click, so with an empty no-face list the menu has
                // four entries and index 4 can never be chosen.
                val actions =
                    if (noFaceStudentList.isEmpty())
                        arrayOf("批量移动", "批量退学", "批量毕业", "批量删除")
                    else arrayOf("批量移动", "批量退学", "批量毕业", "批量删除", "批量通知录脸")
                BottomMenuDialog(activity!!, "设置", actions){ _, index ->
                    when (index) {
                        0 -> {
                            // Moving first picks students, then a target class; only the cid of
                            // the first selected class is used.
                            toSelectStudents { students ->
                                mRecyclerView.postDelayed({
                                    val fragment = SelectClassFragment.create(true)
                                    fragment.setOnSelectedListener { classes ->
                                        mViewModel.batchMoveStudent(
                                            mClassId,
                                            classes[0].cid,
                                            students.map {  it.studentId  }
                                        )
                                    }
                                    compatActivity?.addCompatFragment(fragment)
                                }, 1 )
                            }
                        }
                        // Menu indexes 1, 2 and 3 map to batchDropStudent codes 2, 1 and 3 in that
                        // order; the code is tied to the menu entry, not to the index.
                        1 -> {
                            toSelectStudents {  students->
                                mViewModel.batchDropStudent(
                                    mClassId,
                                    students.map {  it.studentId  },
                                    2
                                )
                            }
                        }
                        2 -> {
                            toSelectStudents {  students->
                                mViewModel.batchDropStudent(
                                    mClassId,
                                    students.map {  it.studentId  },
                                    1
                                )
                            }
                        }
                        3 -> {
                            toSelectStudents {  students ->
                                mViewModel.batchDropStudent(
                                    mClassId,
                                    students.map {  it.studentId  },
                                    3
                                )
                            }
                        }
                        else -> {
                            // Index 4 needs no student selection: every cached no-face student is
                            // sent.
                            if (index == 4) {
                                val bundle = Bundle()
                                // idList and nameList are filled in the same loop, so position i
                                // in each refers to the same student.
                                val idList = arrayListOf<String>()
                                val nameList = arrayListOf<String>()
                                // The class id is stored under the key "arg_school_id" as a
                                // string.
                                bundle.putString("arg_school_id", mClassId.toString())
                                noFaceStudentList.forEach { model ->
                                    idList.add(model.uid2.toString())
                                    nameList.add(model.studentName.toString())
                                }

                                NewContactMessageActivity.goHere(
                                    context!!,
                                    "2",
                                    ChooseStudentActivity::class.java,
                                    idList,
                                    nameList,
                                    bundle
                                )

                            }
                        }
                    }

                }.show()
            }
    }

    /**
     * Uses the same actions as the bottom-bar menu, but shifted by one: index 1 moves students,
     * and indexes 2, 3 and 4 pass drop codes 2, 1 and 3.
     */
    private fun actionClicked(index: Int) {
        when (index) {
            1 -> {
                toSelectStudents {  students->
                    mRecyclerView.postDelayed({
                        val fragment = SelectClassFragment.create(true)
                        fragment.setOnSelectedListener { classes ->
                            mViewModel.batchMoveStudent(
                                mClassId,
                                classes[0].cid,
                                students.map {  it.studentId  }
                            )
                        }
                        compatActivity?.addCompatFragment(fragment)
                    }, 1)
                }
            }
            2 -> {
                toSelectStudents {  students->
                    mViewModel.batchDropStudent(
                        mClassId,
                        students.map {  it.studentId  },
                        2
                    )
                }
            }
            3 -> {
                toSelectStudents {  students->
                    mViewModel.batchDropStudent(
                        mClassId,
                        students.map {  it.studentId  },
                        1
                    )
                }
            }
            4 -> {
                toSelectStudents {  students ->
                    mViewModel.batchDropStudent(
                        mClassId,
                        students.map {  it.studentId  },
                        3
                    )
                }
            }
        }
    }

    /**
     * Any EventBusCarrier, whatever it carries, forces a reload on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(ebc:EventBusCarrier) {
        fetchData(true)
    }

    /**
     * Opens the student picker for this class; when there is no compatActivity, nothing opens and
     * onSelected never runs.
     */
    internal fun toSelectStudents(
        onSelected: (List<SimpleStudent>) -> Unit
    ) {
        val fragment = SelectStudentFragment.create(mClassId)
        fragment.setOnSelectedListener(onSelected)
        compatActivity?.run {
            addCompatFragment(fragment)
        }
    }

    override fun onSecondOptionsClicked() {
        super.onSecondOptionsClicked()
        // Pushes a second instance of this fragment for the same class with forEdit set to true.
        compatActivity?.addCompatFragment(create(mClassId, true))
    }

    override fun initViewModel() {
        val factory = ViewModelFactory.get(requireContext())
        val viewModel =
            ViewModelProviders.of(activity!!, factory).get(FamilyViewModel::class.java)
        observe(viewModel.failure, ::handleFailure)

        mLiveData = viewModel.getClassStudentLiveData(mClassId)
        observe(mLiveData) {
            handleResult(it)
        }

        mViewModel = viewModel
    }

    override fun fetchData(forceRefresh: Boolean) {
        if (!forceRefresh) {
            // handleResult returns true for any non-null cached value, so the network load is
            // skipped as long as the LiveData already holds a result.
            if (handleResult(mLiveData.value)) return
        }

        mViewModel.loadClassStudentList(mClassId)
    }

    override fun onRegisterEventBus() {
        super.onRegisterEventBus()
    }

    override fun menuTitle() = "管理"

    override fun title() = "学生"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // mEdit is set in onCreate, which runs before onCreateView, so the edit layout choice
        // already sees the argument.
        return if (!mEdit)
            super.onCreateView(inflater, container, savedInstanceState)
        else
            initRecyclerView(inflater, container, R.layout.fragment_students_edit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing keys fall back to Bundle defaults, false and 0, which gives a normal list
            // for class 0.
            mEdit = it.getBoolean("for_edit")
            mClassId = it.getLong("class_id")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters on destroy; the matching registration is not made in this class.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Returns false only for a null result; this lets fetchData tell "nothing cached yet" apart
     * from "handled".
     */
    private fun handleResult(listResult: ListResult<MultiItem>?): Boolean {
        listResult?.run {
            mRefreshLayout.isRefreshing = false
            // A dirty result is not drawn; it triggers a forced reload, and the next emission is
            // then handled.
            if (isDirty()) {
                fetchData(true)
            } else if (isRefresh()) {
                // A full refresh copies the data set and appends the "添加学生" action row, so that
                // row is always last after a refresh; for example 3 students give 4 adapter rows.
                with(this.dataSet) {
                    mutableListOf<MultiItem>()
                        .apply {
                            addAll(this@with)
                            add(studentAction())
                        }
                }.also { data ->
                    mAdapter.replaceData(data)

                }
            } else if (isChange()) {
                // Adapter positions match data-set positions, e.g. a change at
                // positionStart 0 with itemCount 2 updates adapter rows 0 and 1.
                mAdapter.notifyItemRangeChanged(
                    this.positionStart,
                    this.itemCount
                )
                setRefresh()
            } else if (isInsert()) {
                // Inserts at the data-set position positionStart; the action row is not part of
                // the data set, so it is not counted here.
                mAdapter.addAll(positionStart, getInsertedData())
                setRefresh()
            } else if (isRemove()) {
                // Does nothing on the adapter when getRemovedData returns null, but setRefresh
                // still runs.
                getRemovedData()?.let { departments ->
                    mAdapter.removeItem(departments)
                }
                setRefresh()
            }
            return true
        }
        return false
    }

    /**
     * The action row has id 0 and is drawn by the ActionData branch in convert.
     */
    private fun studentAction() = ActionData(
        0L,
        text = "添加学生"
    )

    override fun initAdapter(recyclerView: RecyclerView): BaseQuickAdapter<MultiItem, BaseViewHolder> {
        val adapter = object : BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(
            mutableListOf()
        ) {

            init {
                // Registers layouts only for these three type constants; how each item reports its
                // type lies inside the item classes.
                addItemType(CLASS_MODIFY, R.layout.item_class_modify)
                addItemType(PARENT_COUNT_TIPS, R.layout.item_parent_count_tips)
                addItemType(ADD_DEPARTMENT, R.layout.item_add_department)
            }

            override fun convert(helper: BaseViewHolder, item: MultiItem) {
                if (item is SimpleStudent) {
                    // Student rows use titleTv from the scdk R class, and the edit icon's
                    // visibility follows mEdit.
                    helper.setText(
                        com.wellarel.scdk.R.id.titleTv,
                        item.studentName
                    ).setGone(R.id.editIv, mEdit)
                } else if (item is ActionData) {
                    helper.setText(
                        R.id.titleTv,
                        item.text
                    )
                } else if (item is TipData) {
                    helper.setText(
                        com.wellarel.scdk.R.id.tipsTv,
                        item.tips
                    )
                }
            }
        }

        adapter.setOnItemClickListener { _, view, position ->
            adapter.getItem(position)
                .let {
                    // The action row opens AddStudentFragment under its class-name tag, unlike the
                    // bottom-bar button, which adds it without a tag.
                    if (it is ActionData) {
                        compatActivity?.addCompatFragment(
                            AddStudentFragment.create(mClassId), AddStudentFragment::class.java.name, true
                        )
                    } else if (it is SimpleStudent) {
                        // Opens the student detail screen with the student id as a string, and
                        // reloads the list only when that screen returns without being cancelled.
                        RouterHelper.startActivityForResult(
                            this,
                            StudentDetailActivity::class.java,
                            { intent, isCancel ->
                                if (!isCancel) fetchData(true)
                            },
                            Bundle().apply { putString("id", it.studentId.toString()) }
                        )
                    }
                }
        }
        adapter.bindToRecyclerView(recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        return adapter
    }


    companion object {
        /**
         * Item-type keys passed to addItemType in initAdapter.
         */
        const val CLASS_MODIFY = 28
        const val PARENT_COUNT_TIPS = 25
        const val ADD_DEPARTMENT = 18

        /**
         * Stores the values in arguments so they survive re-creation; onCreate reads them back.
         * For example, create(7) stores class_id 7 and for_edit false.
         */
        fun create(classId: Long, forEdit: Boolean = false) = StudentListFragment()
            .also {
                it.arguments = Bundle().apply {
                    putLong("class_id", classId)
                    putBoolean("for_edit", forEdit)
                }
            }
    }

}
