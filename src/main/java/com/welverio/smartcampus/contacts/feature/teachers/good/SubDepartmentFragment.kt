/*
 * Shows one level of a department tree as a selectable list, starting from the teacher's own
 * department and drilling into sub-departments. Each level is a separate instance of this fragment
 * pushed into R.id.flContainer: tapping a child icon adds the name to ChooseDpHolder's top list
 * before pushing, and onDestroy removes it again. Selection lives in ChooseDpHolder and is shared
 * by every level: row taps toggle it, and each level redraws when departmentsSubject emits. When
 * arguments exist, a footer creates a department under the current one.
 */
package com.welverio.smartcampus.contacts.feature.teachers.good

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.base.getBaseActivity
import com.wellarel.code.model.model.ResultModel
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.LoadRVAdapter
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.contacts.request.AddDepartmentRequest
import com.welverio.smartcampus.common.feature.contacts.request.DepartmentIdRequest
import com.welverio.smartcampus.common.feature.contacts.response.Department
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.utils.DialogUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_sub_department.*

class SubDepartmentFragment : BaseFragment() {

    // Null only when the fragment has no arguments; with arguments lacking "id" it is -1.
    // dataSource treats any negative value like null, while the footer check and getNoDataTipType
    // test only for null.
    val departmentId by lazy { arguments?.getLong("id", -1L) }

    val adapter by lazy {
        object : LoadRVAdapter<Department, BaseViewHolder>(R.layout.item_select_department_new) {
            override fun convert(helper: BaseViewHolder, item: Department) {
                helper.itemView.findViewById<TextView>(R.id.groupNameTv).text = item.name

                //下一级
                helper.itemView.findViewById<ImageView>(R.id.childIv).apply {
                    // Opens the next level for this item, with its id as the new fragment's "id"
                    // argument, after recording the name in ChooseDpHolder.
                    setOnClickListener {
                        //添加至顶层
                        ChooseDpHolder.addTop(item.name)

                        getBaseActivity()?.addFragment(
                            R.id.flContainer,
                            SubDepartmentFragment::class.java,
                            Bundle().apply {
                                putLong("id", item.id)
                            },
                            true,
                            true
                        )
                    }
                }

                // Mark the item as selected when it is already chosen
                helper.itemView.apply {
                    // Recomputed on every bind by matching ids, so any notifyDataSetChanged
                    // refreshes the highlight.
                    isSelected = ChooseDpHolder.departmentList.any { item.id == it.id }
                }
            }

            override fun getRefreshObservable(): Observable<List<Department>>? {
                return dataSource
            }

            override fun getNoDataTipType(): Int {
                // Gives 1 only for a fragment without arguments; an id of -1 or any real id gives
                // -2.
                return if (departmentId == null) 1
                else -2
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvDepartment.layoutManager = LinearLayoutManager(context)
        rvDepartment.adapter = adapter
        adapter.startLoad()

        if (departmentId != null) {
            adapter.addFooterView(layoutInflater.inflate(R.layout.item_add_department, rvDepartment, false).apply {
                findViewById<TextView>(R.id.actionTv).apply {
                    text = "添加部门"
                }
                setOnClickListener {
                    DialogUtils.showEditDialog(
                        requireContext(),
                        "添加部门",
                        "部门名称不超过16个字, 不可重名"
                    ) {
                        // Sends the id as a string, so a null id stays null. On success it sets
                        // the host activity's result to OK, reloads this level with
                        // startLoad(true) and passes the parent id to ChooseDpHolder.
                        GlobalApiHolder.newApi
                            .addDepartment(AddDepartmentRequest(it, departmentId?.toString()))
                            .compose(applyLife())
                            .subscribe(SimpleSubscriber<ResultModel<Any>>(context, {
                                activity?.setResult(Activity.RESULT_OK)
                                adapter.startLoad(true)
                                ChooseDpHolder.onAddDepartment(departmentId)
                            }) {
                                showToast(it.message)
                            })
                    }
                }
            })
        }

        // Redraws this level's rows on each emission of the shared selection subject; the
        // subscription is disposed in onDestroy.
        disposeAble = ChooseDpHolder.departmentsSubject.subscribe {
            adapter.notifyDataSetChanged()
        }

        // Toggles the tapped department in the shared selection, then redraws this level directly.
        adapter.setOnItemClickListener { adapter, _, position ->
            ChooseDpHolder.addOrRemove(this.adapter.getItem(position)!!)
            adapter.notifyDataSetChanged()
        }

    }

    //根据有无部门id
    //    无ID：顶级部门的信息
    //    有ID：获取指定部门id的子部门列表
    val dataSource: Observable<List<Department>>
        get() = if (departmentId != null && departmentId!! >= 0) {
            // Example: id 5 requests the children of department 5, while null or -1 takes the else
            // branch. Each access builds a new Observable.
            GlobalApiHolder.newApi.getDepartmentList(DepartmentIdRequest(departmentId))
                .flatMap {
                    // A response without data becomes an error carrying the server message, so the
                    // load fails instead of showing an empty list.
                    if (it.data == null) {
                        Observable.error(Exception(it.responseMessage))
                    } else {
                        Observable.just(it.data!!.departmentList)
                    }
                }
        } else {
            GlobalApiHolder.newApi.getTeacherDepartmentInfo()
                .flatMap {
                    if (it.data == null) {
                        Observable.error(Exception(""))
                    } else {
                        // Wraps the teacher's single department in a one-element list so both
                        // branches return the same type.
                        Observable.just(mutableListOf(it.data!!))
                    }
                }
        }

    // Assigned in onViewCreated; onDestroy reads it, and reading a lateinit property before
    // assignment throws.
    lateinit var disposeAble: Disposable

    override fun onDestroy() {
        super.onDestroy()
        disposeAble.dispose()
        // Removes the entry added by the addTop call made when this level was opened.
        ChooseDpHolder.removeTop()
    }

    override fun onGetLayoutId(): Int = R.layout.fragment_sub_department

}
