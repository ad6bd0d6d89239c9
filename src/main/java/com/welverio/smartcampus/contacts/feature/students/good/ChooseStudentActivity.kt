/*
 * Loads a class's students from the server into a list, marks the one passed in, and returns the
 * tapped student to the caller. The intent supplies the class id and the preselected student. The
 * adapter fetches rows through getRefreshObservable and draws each one in cover. A header row
 * opens AddStudentFragment, and that fragment's result reloads the list.
 */
package com.welverio.smartcampus.contacts.feature.students.good

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.LoaderLVAdapter
import com.welverio.smartcampus.common.feature.contacts.request.ClassIdRequest
import com.welverio.smartcampus.common.feature.contacts.response.SimpleStudent
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.contacts.feature.students.AddStudentFragment
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChooseStudentActivity : BaseActivity() {
    var student: SimpleStudent? = null

    /**
     * Falls back to 0 when the caller passes no class_id extra.
     */
    val classId by lazy { intent.getLongExtra("class_id", 0) }

    /**
     * Inflated with the ListView as parent but not attached, so it gets list layout params;
     * addHeaderView below adds it to the list.
     */
    val head by lazy { layoutInflater.inflate(R.layout.layout_choose_student_head, findViewById<ListView>(R.id.lvChooseStudent), false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_student)
        student = intent.getParcelableExtra("student")
        // Stays hidden until the student list request's result is mapped in getRefreshObservable.
        head.visibility = View.GONE
        head.setOnClickListener {
            addFragment(AddStudentFragment().apply {
                onResult = {
                    adapter.startLoad()
                }
            }, true, true)
        }
        findViewById<ListView>(R.id.lvChooseStudent).addHeaderView(head)
        adapter.startLoad()
        // For example, with the header at position 0, tapping the first student gives position 1,
        // which is adapter item 0.
        findViewById<ListView>(R.id.lvChooseStudent).setOnItemClickListener { parent, view, position, id ->
            // position counts the header view, so shift it back by one
            student = adapter.getItem(position - 1)
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("student", adapter.getItem(position - 1))
            })
            // Closes the screen after setResult, so the caller receives the chosen student.
            onBackPressed()
        }
        adapter.startLoad()
    }

    val adapter by lazy {
        object : LoaderLVAdapter<SimpleStudent>(this@ChooseStudentActivity, findViewById<ListView>(R.id.lvChooseStudent), R.layout.list_item_choose_student) {
            override fun cover(position: Int, vh: RecyclerView.ViewHolder, item: SimpleStudent) {
                vh.itemView.findViewById<TextView>(R.id.tvStudentName).text = item.studentName
                // Shows the check mark only on the row whose studentId matches the selected
                // student; a null student marks no row.
                vh.itemView.findViewById<ImageView>(R.id.ivRight).visibility = if (student?.studentId == item.studentId) View.VISIBLE else View.GONE
            }

            override fun getRefreshObservable(): Observable<List<SimpleStudent>> {
                return GlobalApiHolder.newApi.getClassStudentList(ClassIdRequest(classId)).mapResult {
                    // Posted to the main dispatcher so the view change runs on the UI thread,
                    // whichever thread runs the mapping.
                    GlobalScope.launch(Dispatchers.Main) {
                        head.visibility = View.VISIBLE
                    }
                    it.data
                }
            }
        }
    }
}
