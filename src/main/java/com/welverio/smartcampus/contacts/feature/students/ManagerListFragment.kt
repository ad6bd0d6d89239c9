/*
 * Shows the managers of one class as a list, loads them through an activity-scoped
 * FamilyViewModel, and reloads after a manager is added or a detail screen reports success. The
 * class id is read from the arguments in onCreate and must be set before initViewModel, because
 * the live data is requested for that id. Each result that arrives goes through handleResult into
 * updateData, together with an optional action row. Tapping the action row opens a chooser that
 * receives the current managers, then posts the chosen teachers and forces a reload. Tapping a
 * manager opens that teacher's detail screen.
 */
package com.welverio.smartcampus.contacts.feature.students

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.base.adapter.ActionData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.TipData
import com.welverio.smartcampus.common.base.old.BaseListFragment
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.contacts.request.ClassTeachersRequest
import com.welverio.smartcampus.common.feature.contacts.response.ClassManager
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.contacts.TeacherDetailActivity
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import com.welverio.smartcampus.contacts.feature.students.good.ChooseClassManagerActivity
import unnamed.loadImage
import unnamed.observe

class ManagerListFragment : BaseListFragment<MultiItem>() {
    /**
     * Stays 0 until onCreate reads the arguments; Bundle.getLong also yields 0 when "class_id" is
     * absent.
     */
    var mClassId = 0L
    /**
     * Read lazily from the "model" argument and handed on unchanged to the chooser; it may be
     * null.
     */
    val classInfo: ClassInfo? by lazy { arguments?.getParcelable<ClassInfo>("model") }
    private lateinit var mViewModel: FamilyViewModel
    private lateinit var mLiveData: MutableLiveData<ListResult<MultiItem>>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { mClassId = it.getLong("class_id") }
    }

    override fun initViewModel() {
        val viewModelFactory = ViewModelFactory.get(requireContext()) as ViewModelProvider.Factory
        // The view model belongs to the host activity, so it and its cached live data outlive this
        // fragment's view. activity!! throws if the fragment is not attached.
        val vm = ViewModelProviders.of(activity!!, viewModelFactory)
            .get(FamilyViewModel::class.java)
        observe(vm.failure, ::handleFailure)
        // Keyed by mClassId, so a value still 0 here would fetch the wrong class.
        mLiveData = vm.getClassManagerLiveData(mClassId)
        observe(mLiveData) { handleResult(it) }
        mViewModel = vm
    }

    /**
     * Returns true only when a non-null result was shown; fetchData uses false to decide that a
     * network load is needed.
     */
    private fun handleResult(listResult: ListResult<MultiItem>?): Boolean {
        listResult?.let {
            updateData(it, generateAction())
            return true
        }
        return false
    }

    /**
     * Users without the edit-parent permission get null, so no action row is added to the list.
     */
    private fun generateAction(): List<MultiItem>? {
        return if (LoginUser.hasEditParentPermission())
            listOf(ActionData(0, "添加管理员"))
        else
            null
    }

    override fun initAdapter(recyclerView: RecyclerView): BaseQuickAdapter<MultiItem, BaseViewHolder> {
        val studentAdapter = object :
            BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(mutableListOf()) {
            init {
                // Each item type number maps to one layout; an item whose type has no mapping here
                // has no layout to inflate.
                addItemType(28, R.layout.item_class_manager_info)
                addItemType(25, R.layout.item_parent_count_tips)
                addItemType(18, R.layout.item_add_department)
            }

            // Tip rows only hide their text view; manager rows show name and avatar; action rows
            // show their label.
            override fun convert(helper: BaseViewHolder, item: MultiItem) {
                when (item) {
                    is ClassManager -> helper.setText(R.id.nameTv, item.teacherName)
                        .loadImage(R.id.avatarIv, item.avatarUrl)
                    is ActionData -> helper.setText(R.id.itemTitle, item.text)
                    is TipData -> helper.setVisible(com.wellarel.scdk.R.id.tipsTv, false)
                }
            }
        }

        studentAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                adapter.getItem(position).let { item ->
                    when {
                        // Choose managers to add; the current managers are passed along
                        item is ActionData -> {
                            // The callback gets the result intent and a success flag; nothing
                            // happens when the chooser reports failure.
                            RouterHelper.startActivityForResult(
                                this,
                                ChooseClassManagerActivity::class.java,
                                { intent, success ->
                                    if (success) {
                                        // A null or empty selection sends no request.
                                        intent.getParcelableArrayListExtra<TeacherGradeVo>("model_list")
                                            ?.let { list ->
                                                if (list.isNotEmpty()) {
                                                    // Sends the class id with the tid of every chosen
                                                    // teacher; success forces a reload, and a failure
                                                    // shows its message as a toast.
                                                    GlobalApiHolder.newApi.addClassManager(
                                                        ClassTeachersRequest(
                                                            mClassId,
                                                            list.map { it.tid }
                                                        ))
                                                        .compose(applyAsync())
                                                        .subscribe(
                                                            SimpleSubscriber(
                                                                context!!,
                                                                onNext = { fetchData(true) },
                                                                onError = { ToastUtils.showToast(it.message) }
                                                            )
                                                        )
                                                }
                                            }
                                    }
                                },
                                bundle = Bundle().apply {
                                    putLong("class_id", mClassId)
                                    putParcelable("model", classInfo)
                                    // The current managers go to the chooser as TeacherGradeVo
                                    // with the last flag false; mapNotNull drops action and tip
                                    // rows, so with two managers and one action row the list holds
                                    // two entries.
                                    putParcelableArrayList("model_list", studentAdapter
                                        .data
                                        .mapNotNull { if (it is ClassManager) TeacherGradeVo(it.avatarUrl,it.teacherId,it.teacherName,it.imId,false) else null }
                                        .toCollection(ArrayList()))
                                }
                            )
                        }
                        // A successful return from the detail screen forces a reload so that
                        // changes made there show up.
                        item is ClassManager -> RouterHelper.startActivityForResult(
                            this,
                            TeacherDetailActivity::class.java,
                            { _, success ->
                                if (success)
                                    fetchData(true)
                            },
                            bundle = Bundle().apply {
                                putParcelable(
                                    "model",
                                    TeacherGradeVo(
                                        item.avatarUrl,
                                        item.teacherId,
                                        item.teacherName,
                                        item.imId,
                                        false
                                    )
                                )
                            }
                        )
                    }
                }
            }
        studentAdapter.bindToRecyclerView(recyclerView)
        // Rows are laid out vertically in a single column.
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = studentAdapter
        return studentAdapter
    }

    override fun fetchData(forceRefresh: Boolean) {
        // With forceRefresh false and a cached value present, handleResult shows it and returns
        // true, so nothing is loaded; with no cached value, or when forced, the view model loads
        // the list again.
        if (forceRefresh || !handleResult(mLiveData.value))
            mViewModel.loadClassManagerList(mClassId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The first load reuses any result already held by the activity-scoped live data, for
        // example after the view is recreated.
        fetchData(false)
    }

    override fun title() = "班级管理员"

    companion object {
        /**
         * Sets only "class_id", so classInfo is null for fragments built here.
         */
        fun create(classId: Long) = ManagerListFragment().apply {
            arguments = Bundle().apply {
                putLong("class_id", classId)
            }
        }
    }
}
