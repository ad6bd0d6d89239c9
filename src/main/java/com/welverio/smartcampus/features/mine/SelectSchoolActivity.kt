/*
 * Lists schools from getSchoolList and lets the user pick a different one. onCreate sets up the
 * screen, turns on the spinner and starts loading. Tapping another school opens a confirmation
 * dialog. Confirming sends that School back to the caller with RESULT_OK and closes the screen.
 */
package com.welverio.smartcampus.features.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.LoaderLVAdapter
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.user.response.School
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.utils.DialogUtils
import kotlinx.android.synthetic.main.fragment_school_list.*

class SelectSchoolActivity : BaseActivity() {
    // Lazy, so that lv, a synthetic view lookup, is first read when startLoad runs after
    // setContentView.
    private val userAdapter by lazy {
        object : LoaderLVAdapter<School>(this@SelectSchoolActivity, lv, R.layout.item_select_child) {
            /**
             * A null data field becomes an empty list, so cover is only ever given real School
             * items.
             */
            override fun getRefreshObservable() = GlobalApiHolder.newApi.getSchoolList().mapResult { it.data ?: ArrayList() }
            override fun cover(position: Int, vh: RecyclerView.ViewHolder, item: School) {
                // The check mark follows LoginUser.getSchoolId(), so only the current school is marked.
                val selected = LoginUser.getSchoolId() == item.id
                vh.itemView.findViewById<View>(R.id.checkIv).visibility = if (selected) View.VISIBLE else View.GONE
                vh.itemView.findViewById<TextView>(R.id.usernameTv).text = item.name
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_school_list)
        // The refresh spinner is shown before the first load starts.
        srl.isRefreshing = true
        userAdapter.startLoad()
        lv.setOnItemClickListener { _, _, position, _ ->
            val item = userAdapter.getItem(position)
            // Tapping the school that is already current does nothing: no dialog and no result.
            if (item.id != LoginUser.getSchoolId()) {
                // Inflated with a null parent because the dialog, not this activity, hosts the
                // view.
                val textView = LayoutInflater.from(this).inflate(R.layout.layout_textview, null) as TextView
                textView.text = "是否切换到:${item.name}"
                DialogUtils.showDialog(this, "切换学校", textView) {
                    val intent = Intent().apply {
                        // The chosen School goes back to the caller under "model"; this screen
                        // never changes LoginUser.getSchoolId() itself.
                        putExtra("model", item)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    // Runs after setResult, so the result is already set when the screen closes.
                    onBackPressed()
                }
            }
        }
    }
}
