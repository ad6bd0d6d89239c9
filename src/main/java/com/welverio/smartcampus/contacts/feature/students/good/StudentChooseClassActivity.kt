/*
 * Shows the user's classes in a list, marks the class passed in under the "model" extra with a
 * check icon, and returns the tapped class to the caller. The lazy adapter reads both lv and
 * selectedClass, so it is first touched in onCreate after setContentView, and selectedClass is
 * read from the intent before startLoad.
 */
package com.welverio.smartcampus.contacts.feature.students.good

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.LoaderLVAdapter
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_student_choose_class.*

class StudentChooseClassActivity : BaseActivity() {
    val adapter: LoaderLVAdapter<ClassInfo> by lazy {
        object : LoaderLVAdapter<ClassInfo>(this@StudentChooseClassActivity, lv, R.layout.list_item_student_class) {
            override fun cover(position: Int, vh: RecyclerView.ViewHolder, item: ClassInfo) {
                vh.itemView.findViewById<TextView>(R.id.tvStudentName).text = item.cname
                // The icon shows only when a selection exists and its cid matches this row, so
                // with no incoming model every row hides it.
                vh.itemView.findViewById<ImageView>(R.id.ivRight).visibility = if (selectedClass != null && selectedClass!!.cid == item.cid) View.VISIBLE else View.GONE
            }

            override fun getRefreshObservable(): Observable<List<ClassInfo>> =
                GlobalApiHolder.newApi.userClasses().mapResult { it.data }

        }
    }
    var selectedClass: ClassInfo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_choose_class)
        // With no "model" extra this yields null and no row is marked.
        selectedClass = intent.getParcelableExtra("model")
        adapter.startLoad()
        // The chosen class goes back under the same "model" key it arrived in, with RESULT_OK, and
        // onBackPressed then closes the screen.
        lv.setOnItemClickListener { parent, view, position, id ->
            selectedClass = adapter.getItem(position)
            val intent = Intent()
            intent.putExtra("model", selectedClass)
            setResult(RESULT_OK, intent)
            onBackPressed()
        }
    }
}
