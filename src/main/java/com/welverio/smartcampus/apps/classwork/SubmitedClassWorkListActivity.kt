package com.welverio.smartcampus.apps.classwork

import android.os.Bundle
import android.view.View
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.ui.TitleBar
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.net.api.response.TaskInfo

/**
 * 作业提交列表：某个作业下家长们提交的作业。
 * The extras ("id", "task_info", "is_my_publish") and the title as "name" become the arguments of
 * SubmitedClassWorkListFragment. The bottom bar (flCommit, shown by the fragment to a parent who
 * has not handed in yet) opens the commit screen; its result comes back as "commit_result".
 */
class SubmitedClassWorkListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submited_class_work_list)

        val taskInfo = intent.getParcelableExtra<TaskInfo>("task_info")
        val title = taskInfo?.subjectName ?: getString(R.string.submited_class_work_title)
        findViewById<TitleBar>(R.id.titleBar).setTitle(title)

        // On re-creation the fragment manager has already restored the list fragment.
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_content) as? SubmitedClassWorkListFragment
            ?: SubmitedClassWorkListFragment().also {
                // "name" titles the list of students who have not handed in (HeadViewFactory).
                it.arguments = (intent.extras ?: Bundle()).apply { putString("name", title) }
                supportFragmentManager.beginTransaction().add(R.id.fl_content, it).commit()
            }

        findViewById<View>(R.id.tv_commit).setOnClickListener(CommitClickListener(fragment))
    }
}
