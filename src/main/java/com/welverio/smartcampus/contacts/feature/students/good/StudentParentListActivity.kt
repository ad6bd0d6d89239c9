/*
 * Lists the user's classes with each class's num count and opens a class screen on tap. Users who
 * pass the power check get a title-bar toggle for isEdit, and both row binding and the tap handler
 * read that flag. In edit mode a row shows an arrow instead of the count, and a tap opens
 * ClassManageActivity rather than StudentClassDetailActivity. When the opened screen reports
 * success, the list reloads.
 */
package com.welverio.smartcampus.contacts.feature.students.good

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.LoaderLVAdapter
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.utils.UserPowerUtil
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_student_class_list.*

class StudentParentListActivity : BaseActivity() {
    // Stays false for users without the power, because only the right-text listener changes it.
    var isEdit = false
    val adapter: LoaderLVAdapter<ClassInfo> by lazy {
        object : LoaderLVAdapter<ClassInfo>(this@StudentParentListActivity, lv, R.layout.list_item_student_class_list) {
            override fun cover(position: Int, vh: RecyclerView.ViewHolder, item: ClassInfo) {
                vh.itemView.findViewById<TextView>(R.id.name).text = item.cname
                vh.itemView.findViewById<TextView>(R.id.tvCount).text = item.num.toString()
                // Each branch sets both views, so a reused row does not keep the other mode's
                // visibility.
                if (isEdit) {
                    vh.itemView.findViewById<TextView>(R.id.tvCount).visibility = View.GONE
                    vh.itemView.findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
                } else {
                    vh.itemView.findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
                    vh.itemView.findViewById<TextView>(R.id.tvCount).visibility = View.VISIBLE
                }
            }

            override fun getRefreshObservable(): Observable<List<ClassInfo>> =
                GlobalApiHolder.newApi.userClasses().mapResult { it.data }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_class_list)
        //有权限时，可以切换编辑班级信息
        if (UserPowerUtil.hasPower("2", "1")) {
            titleBar.setRightTextVisible(true)
            // Toggling does not fetch again. notifyDataSetChanged rebinds the rows already loaded,
            // so cover applies the new mode.
            titleBar.rightTextClickListener(View.OnClickListener {
                isEdit = !isEdit
                adapter.notifyDataSetChanged()
            })
        } else {
            titleBar.setRightTextVisible(false)
        }
        lv.adapter = adapter
        adapter.startLoad()
        lv.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val c = if (isEdit) ClassManageActivity::class.java else StudentClassDetailActivity::class.java
            val bundle = Bundle()
            // The same item is passed twice: its cid under "class_id" and the whole object under
            // "model".
            bundle.putLong("class_id", adapter.getItem(position).cid)
            bundle.putParcelable("model", adapter.getItem(position))
            // The callback's success flag decides the reload. Without a success result, the list
            // keeps its current rows.
            RouterHelper.startActivityForResult(this@StudentParentListActivity, c, { intent, success ->
                if (success) {
                    adapter.startLoad(true)
                }
            }, bundle)

        }
    }
}
