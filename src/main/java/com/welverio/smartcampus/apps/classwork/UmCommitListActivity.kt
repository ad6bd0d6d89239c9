/*
 * Shows a titled list of student names passed in through the intent. The adapter is built from the
 * "model_list" extra and fills each row with a student's name. onCreate sets the layout, attaches
 * the adapter to the list view and takes the title from the "name" extra.
 */
package com.welverio.smartcampus.apps.classwork

import android.os.Bundle
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.ui.TitleBar
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.BaseListAdapter
import com.welverio.smartcampus.common.net.api.response.StudentInfo

class UmCommitListActivity : BaseActivity() {
    /**
     * Lazy, so the intent extra is read on first access, which happens in onCreate.
     */
    val adapter:BaseListAdapter<StudentInfo> by lazy {
        object : BaseListAdapter<StudentInfo>(R.layout.list_item_un_commit, intent.getParcelableArrayListExtra("model_list")) {
            /**
             * The row's root view is cast to TextView, so list_item_un_commit must have a TextView
             * as its root.
             */
            override fun cover(position: Int, vh: RecyclerView.ViewHolder, item: StudentInfo) {
                (vh.itemView as TextView).text=item.studentName
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_un_commit)
        findViewById<ListView>(R.id.lv).adapter=adapter
        findViewById<TitleBar>(R.id.titleBar).setTitle(intent.getStringExtra("name"))
    }
}
