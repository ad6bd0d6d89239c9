/*
 * Hosts HomeWorkCommitFragment and passes class_id and task_id (both 0 when missing) and
 * commit_data from the launching intent as its arguments. On back, if the fragment has no
 * successful result, the activity returns RESULT_CANCELED carrying the fragment's current commit
 * data.
 */
package com.welverio.smartcampus.homework

import android.content.Intent
import android.os.Bundle
import com.wellarel.code.base.BaseActivity

class HomeWorkCommitActivity : BaseActivity() {

    override fun useTransStatusBar() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = Bundle().apply {
            putInt("class_id", intent.getIntExtra("class_id", 0))
            putInt("task_id",intent.getIntExtra("task_id", 0))
            putParcelable("commit_data",intent.getParcelableExtra("commit_data"))
        }
        addFragment(HomeWorkCommitFragment::class.java, bundle, false)
    }

    override fun onBackPressed() {
        // Looked up by its class-name tag; if no fragment is found, no result is set before
        // finishing.
        val fragment =
            supportFragmentManager.findFragmentByTag(HomeWorkCommitFragment::class.java.name) as HomeWorkCommitFragment?
        fragment?.let {
            if (!it.isResultOk) {
                val intent = Intent().apply {
                    putExtra("commit_data", it.getCommitData())
                }
                setResult(RESULT_CANCELED, intent)
            }
        }
        super.onBackPressed()
    }
}
