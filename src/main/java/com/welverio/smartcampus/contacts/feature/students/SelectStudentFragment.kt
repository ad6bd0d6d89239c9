/*
 * Shows the students of one class for picking, in single- or multi-choice mode, then hands the
 * picked list to a listener and goes back. The class id and mode flags travel through the
 * arguments bundle built by create and are read in onCreate. onViewCreated builds the adapter
 * first, then onActivityCreated wires the activity-scoped FamilyViewModel and fills the list, so
 * the adapter exists before any data arrives. Selection lives only in selectedStudentList, which
 * both the row binding and the click handler read. setOnSelectedListener must be called before the
 * OK button is tapped.
 */
package com.welverio.smartcampus.contacts.feature.students

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.CheckItem
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.extensions.filterMap
import com.welverio.smartcampus.common.feature.contacts.response.SimpleStudent
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import unnamed.addVerticalDivider
import unnamed.autoSetHeadSpaceDivider
import unnamed.gone
import unnamed.observe

class SelectStudentFragment : BaseFragment() {

    /**
     * When true, picking a new student first drops the earlier pick.
     */
    private var mSingleChoose = false

    /**
     * The OK button hands this same list object to the listener; the CheckItem checked flags are
     * not updated by taps.
     */
    private var selectedStudentList = arrayListOf<SimpleStudent>()

    private var mClassId = 0L

    private var mSupportAdd = false

    /**
     * Left unset, the OK tap throws UninitializedPropertyAccessException.
     */
    private lateinit var mOnSelectedListener: (List<SimpleStudent>) -> Unit

    private lateinit var mViewModel: FamilyViewModel

    /**
     * Its current value acts as a cache that fetchData checks before loading.
     */
    private lateinit var mLiveData: MutableLiveData<ListResult<MultiItem>>

    private lateinit var mAdapter: BaseQuickAdapter<CheckItem<SimpleStudent>, BaseViewHolder>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // Missing keys fall back to 0L and false.
            mClassId = bundle.getLong("class_id")
            mSingleChoose = bundle.getBoolean("single_choose", false)
            mSupportAdd = bundle.getBoolean("support_add")
        }
    }

    fun setOnSelectedListener(listener: (List<SimpleStudent>) -> Unit) {
        mOnSelectedListener = listener
    }

    private fun initViewModel() {
        val factory = ViewModelFactory.get(requireContext())
        // Scoped to the activity, so fragments of the same activity share this FamilyViewModel and
        // its loaded lists.
        mViewModel = ViewModelProviders.of(activity!!, factory).get(FamilyViewModel::class.java)
        observe(mViewModel.failure, ::handleFailure)
        mLiveData = mViewModel.getClassStudentLiveData(mClassId)
        // Each emission goes through handleStudentData, so a dirty result triggers another load.
        observe(mLiveData) { handleStudentData(it) }
    }

    // Returns false when there is no cached result yet, so the caller has to load it.
    private fun handleStudentData(result: ListResult<MultiItem>?): Boolean {
        if (result != null) {
            // A dirty result is reloaded rather than shown, and still counts as handled.
            if (result.isDirty()) {
                fetchData(true)
            } else {
                // Every item is cast to SimpleStudent, so any other item type throws here.
                mAdapter.setNewData(result.dataSet.map { CheckItem(it as SimpleStudent) })
            }
            return true
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.contacts_fragment_select_student, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
        mAdapter = initAdapter(recyclerView)
        requireView().findViewById<TextView>(R.id.actionTv).text = "添加学生"
        if (mSupportAdd) {
            requireView().findViewById<RelativeLayout>(R.id.addLl).setOnClickListener {
                // The add screen is pushed through whichever navigation API the host activity
                // offers.
                if (activity is BaseActivity) {
                    (activity as BaseActivity).addFragment(AddStudentFragment.create(mClassId), true)
                } else {
                    compatActivity?.addCompatFragment(AddStudentFragment.create(mClassId))
                }
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.addLl).gone()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViewModel()
        // Runs after onViewCreated, so mAdapter is ready when cached data is applied.
        requireView().findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            mOnSelectedListener.invoke(selectedStudentList)
            activity?.onBackPressed()
        }
        // Example: a null cached value makes handleStudentData return false and a load starts; a
        // clean cached value is shown with no load.
        fetchData(false)
    }

    private fun getSelectedClassList(): List<SimpleStudent> =
            mAdapter.data.filterMap({ it.checked }, { it.data!! })

    private fun fetchData(forceRefresh: Boolean) {
        if (!forceRefresh) {
            // When forceRefresh is true, the cache check is skipped and the load always runs.
            if (handleStudentData(mLiveData.value)) {
                return
            }
        }
        mViewModel.loadClassStudentList(mClassId)
    }

    private fun initAdapter(recyclerView: RecyclerView): BaseQuickAdapter<CheckItem<SimpleStudent>, BaseViewHolder> {
        val adapter = object : BaseQuickAdapter<CheckItem<SimpleStudent>, BaseViewHolder>(R.layout.list_item_select_student) {
            override fun convert(helper: BaseViewHolder, item: CheckItem<SimpleStudent>) {
                helper.setText(R.id.content, item.data!!.studentName)
                // Highlight depends on membership in selectedStudentList, which uses SimpleStudent
                // equality.
                helper.itemView.isSelected = selectedStudentList.contains(item.data)
            }

        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val selectObj = adapter.getItem(position) as CheckItem<SimpleStudent>?
            val student: SimpleStudent? = selectObj?.data
            // Example: multi mode with [A], tap B gives [A, B], tap A gives [B]; single mode with
            // [A], tap B clears then gives [B], tap B again gives [].
            if (!selectedStudentList.contains(student)) {
                if (mSingleChoose) {
                    selectedStudentList.clear()
                }
                if (student != null) {
                    selectedStudentList.add(student)
                }
            } else {
                selectedStudentList.remove(student)
            }
            when {
                selectedStudentList.isEmpty() -> requireView().findViewById<TextView>(R.id.tv_select).text = ""
                mSingleChoose -> requireView().findViewById<TextView>(R.id.tv_select).text = "已选中${student?.studentName}"
                else -> requireView().findViewById<TextView>(R.id.tv_select).text = "已选中${selectedStudentList.size}人"
            }
            // A full refresh is needed because in single mode the previously picked row also loses
            // its highlight.
            adapter.notifyDataSetChanged()
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.addVerticalDivider()
        recyclerView.autoSetHeadSpaceDivider()
        return adapter
    }

    override fun title() = "选择学生"

    companion object {
        /**
         * Defaults give a multi-choice list with the add row hidden.
         */
        fun create(classId: Long, singleChoice: Boolean = false, supportAdd: Boolean = false): SelectStudentFragment {
            val fragment = SelectStudentFragment()
            val bundle = Bundle()
            bundle.putLong("class_id", classId)
            bundle.putBoolean("single_choose", singleChoice)
            bundle.putBoolean("support_add", supportAdd)
            fragment.arguments = bundle
            return fragment
        }
    }
}
