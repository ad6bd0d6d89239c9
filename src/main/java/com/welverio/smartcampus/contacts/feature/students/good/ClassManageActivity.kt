/*
 * Edits one class: the name sits in an editable field, and the managers are loaded from the
 * class-detail request into a list. A footer row opens a picker whose result replaces that list.
 * The title bar's right text saves the name and the manager ids, and the delete button removes the
 * class after a confirm dialog. The class is read lazily from the "model" intent extra and every
 * request uses its cid. Save and delete both set RESULT_OK and leave the screen from the
 * subscriber's first callback, while the error callback shows the message as a toast.
 */
package com.welverio.smartcampus.contacts.feature.students.good

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.IOSDialog
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.LoadRVAdapter
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.contacts.request.ClassIdRequest
import com.welverio.smartcampus.common.feature.contacts.request.EditClassRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.view.SelectTitleBar
import io.reactivex.Observable

class ClassManageActivity : BaseActivity() {

    /**
     * cid and cname are read without null checks, so a missing "model" extra fails at first
     * access.
     */
    val classInfo by lazy { intent.getParcelableExtra<ClassInfo>("model") }

    val adapter: LoadRVAdapter<TeacherGradeVo, BaseViewHolder> =
        object : LoadRVAdapter<TeacherGradeVo, BaseViewHolder>(R.layout.list_item_class_nanager) {
            // The mapping lambda yields null when the response data or its managerList is null,
            // and otherwise a mutable copy of the list.
            override fun getRefreshObservable(): Observable<List<TeacherGradeVo>> =
                GlobalApiHolder.newApi.getClassDetail(ClassIdRequest(classInfo.cid))
                        .mapResult { it.data?.managerList?.toMutableList() }

            override fun convert(helper: BaseViewHolder, item: TeacherGradeVo?) {
                helper.itemView.findViewById<TextView>(R.id.tvName).text = item?.tname
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_manage)
        findViewById<EditText>(R.id.tvClassName).setText(classInfo.cname)
        findViewById<RecyclerView>(R.id.rvClassManager).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvClassManager).adapter = adapter
        adapter.startLoad()
        // The footer is inflated against the RecyclerView for layout params but not attached,
        // because addFooterView attaches it to the adapter.
        val addFooter = layoutInflater.inflate(R.layout.list_item_cls_manager_add, findViewById<RecyclerView>(R.id.rvClassManager), false)
        // Opens the manager picker; the picked managers replace the current list
        addFooter.setOnClickListener {
            RouterHelper.startActivityForResult(this, ChooseClassManagerActivity::class.java, { intent, isOk ->
                if (isOk) {
                    // Only an OK result that carries a "model_list" replaces the rows, so a cancel
                    // or a missing list keeps the current managers.
                    intent.getParcelableArrayListExtra<TeacherGradeVo>("model_list")?.let {
                        adapter.setNewData(it)
                    }
                }
            }, Bundle().apply {
                putParcelable("model", classInfo)
                // The adapter data is copied into a new ArrayList, so the bundle holds a snapshot
                // rather than the adapter's live list.
                putParcelableArrayList("model_list", ArrayList(adapter.data))
            })
        }
        adapter.addFooterView(addFooter)
        findViewById<SelectTitleBar>(R.id.titleBar).setRightTextClickListener {
            // The name is trimmed first, so a whitespace-only entry fails the blank check and no
            // request is sent.
            val className = findViewById<EditText>(R.id.tvClassName).text.toString().trim()
            if (className.isBlank()) {
                showToast("请输入班级名称")
                return@setRightTextClickListener
            }
            // The edit sends the tid of every manager now shown, in list order, so footer picks
            // made before saving are included.
            GlobalApiHolder.newApi
                    .editClassInfo(EditClassRequest(classInfo.cid, className, adapter.data.map { it.tid }))
                    .compose(applyLife())
                    .subscribe(SimpleSubscriber(
                            this,
                            {
                                setResult(Activity.RESULT_OK)
                                onBackPressed()
                            },
                            { err -> showToast(err.message) }
                    ))
        }
        findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            val dialog = IOSDialog(this)
            dialog.message = "确认删除？"
            // The delete request is sent only from the dialog's left button, and the dialog sets
            // no other action.
            dialog.leftClick = {
                GlobalApiHolder.newApi
                        .deleteClass(ClassIdRequest(classInfo.cid))
                        .compose(applyLife())
                        .subscribe(SimpleSubscriber(
                                this,
                                {
                                    setResult(Activity.RESULT_OK)
                                    onBackPressed()
                                },
                                { err -> showToast(err.message) }
                        ))
            }
            dialog.show()
        }
    }
}
