/*
 * Shows a list of classes loaded through TeachersViewModel and lets the user pick one or several
 * of them, then hands the picks back to the hosting activity. The single_choose argument, set by
 * create, decides whether a tap replaces the selection or adds to it. The RecyclerView adapter is
 * built in onViewCreated, before onActivityCreated subscribes to the view model. The class-list
 * update fills that adapter and closes the loading dialog that was shown when loading started. The
 * selection lives in selectedClass: row taps edit it, and the OK button gives it to the listener
 * and returns it as the activity result.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.LoadingDialog
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.CheckItem
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.extensions.filterMap
import com.welverio.smartcampus.contacts.feature.ViewModelFactory

import unnamed.addVerticalDivider
import unnamed.autoSetHeadSpaceDivider
import unnamed.observe

/**
 * 功能描述: 选择班级
 */
class SelectClassFragment : BaseFragment() {
    /**
     * Classes picked so far, in tap order; row clicks edit this list and the OK button sends it
     * out as it stands.
     */
    val selectedClass = arrayListOf<ClassInfo>()
    /**
     * Optional callback that receives the selection when OK is pressed, before the activity result
     * is set.
     */
    var mOnSelectedListener: ((List<ClassInfo>) -> Unit)? = null
    private lateinit var mViewModel: TeachersViewModel
    private lateinit var mAdapter: BaseQuickAdapter<CheckItem<ClassInfo>, BaseViewHolder>
    lateinit var loadingDialog: LoadingDialog
    /**
     * When true, a tap replaces the selection, so selectedClass holds at most one class.
     */
    private var mSingleChoose = false

    fun setOnSelectedListener(listener: (List<ClassInfo>) -> Unit) {
        mOnSelectedListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fragment stays in multi-select mode.
        arguments?.let {
            val singleChoose = it.getBoolean("single_choose")
            mSingleChoose = singleChoose
        }
        loadingDialog = LoadingDialog(context!!)
    }

    private fun initViewModel() {
        val factory = ViewModelFactory.get(requireContext())
        // Scoped to the hosting activity, so fragments that get TeachersViewModel from the same
        // activity share its state.
        mViewModel = ViewModelProviders.of(activity!!, factory).get(TeachersViewModel::class.java)
        observe(mViewModel.failure, ::handleFailure)
        observe(mViewModel.mClassList) {
            it?.let {
                // Each incoming class is wrapped in a new CheckItem, replacing the earlier rows;
                // mAdapter must already exist here, and onViewCreated ensures that.
                mAdapter.setNewData(it.dataSet.map { CheckItem(it) })
                loadingDialog.dismiss()
            }
        }
    }

    override fun handleFailure(failure: Failure?) {
        super.handleFailure(failure)
        // Dismisses the loading dialog so a failed load does not leave it on screen.
        loadingDialog.dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.contacts_fragment_select_class, container, false)
    }

    override fun title() = "选择班级"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mAdapter = initAdapter(getView()!!.findViewById(R.id.recyclerView))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViewModel()
        getView()!!.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            mOnSelectedListener?.invoke(selectedClass)
            val intent = Intent()
            // The selection goes back under the key model_list as a parcelable list.
            intent.putParcelableArrayListExtra("model_list", selectedClass)

            activity!!.setResult(Activity.RESULT_OK, intent)
            activity!!.onBackPressed()
        }

        // The dialog is shown after the load request; either the list update or handleFailure
        // dismisses it.
        mViewModel.loadClassList()
        loadingDialog.show()
    }

    private fun getSelectedClassList(): List<ClassInfo> {
        return mAdapter.data.filterMap({ it.checked }, { it.data!! })
    }

    private fun initAdapter(recyclerView: RecyclerView): BaseQuickAdapter<CheckItem<ClassInfo>, BaseViewHolder> {
        val classAdapter = object : BaseQuickAdapter<CheckItem<ClassInfo>, BaseViewHolder>(
                R.layout.item_class_for_selected
        ) {
            override fun convert(helper: BaseViewHolder, item: CheckItem<ClassInfo>) {
                helper.setText(R.id.tv_class_name, item.data!!.cname)

                helper.itemView.setOnClickListener {
                    val info = item.data!!
                    // Membership uses ClassInfo equality, so tapping a class that is already
                    // selected deselects it in both modes.
                    if (selectedClass.contains(info)) {
                        selectedClass.remove(info)
                        this@SelectClassFragment.view!!.findViewById<TextView>(R.id.tv_select).text = "已选中: ${selectedClass.size}个班"
                    } else {
                        if (mSingleChoose) {
                            // Example: with [A] selected, tapping B gives [B] and the label names
                            // B.
                            selectedClass.clear()
                            selectedClass.add(info)
                            this@SelectClassFragment.view!!.findViewById<TextView>(R.id.tv_select).text = "已选中 ${info.cname}"
                        } else {
                            // Example: with [A] selected, tapping B gives [A, B] and the label
                            // counts 2 classes.
                            selectedClass.add(info)
                            this@SelectClassFragment.view!!.findViewById<TextView>(R.id.tv_select).text = "已选中: ${selectedClass.size}个班"
                        }
                    }

                    // Rebinding every row lets convert refresh each highlight, including a row
                    // that single-choice mode just cleared.
                    notifyDataSetChanged()
                }

                // Set on every bind because recycled item views keep the state of the row they
                // showed before.
                helper.itemView.isSelected = selectedClass.contains(item.data!!)
            }
        }

        classAdapter.setOnItemClickListener { _, view, _ ->
            view.findViewById<CheckBox>(R.id.cb_check).performClick()
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = classAdapter
        recyclerView.addVerticalDivider()
        recyclerView.autoSetHeadSpaceDivider()

        return classAdapter
    }

    companion object {
        /**
         * Stores the mode in the arguments so onCreate can read it back, also when the fragment is
         * recreated.
         */
        fun create(singleChoose: Boolean = false): SelectClassFragment {
            return SelectClassFragment().also {
                it.arguments = Bundle().also {
                    it.putBoolean("single_choose", singleChoose)
                }
            }
        }
    }
}
