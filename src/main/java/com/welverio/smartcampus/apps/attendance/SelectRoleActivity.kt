/*
 * Lets the user pick one role from the list passed in the intent and returns it to the caller.
 * Each row shows the role name and department and marks the role whose roleId matches the passed
 * tcsid. A tap sets RESULT_OK with the role under select_role and closes the screen.
 */
package com.welverio.smartcampus.apps.attendance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.net.api.response.ChooseRoles
import kotlinx.android.synthetic.main.activity_select_role.*

class SelectRoleActivity : BaseActivity() {
    var mTcsid: Int? = null
    private lateinit var adapter: BaseQuickAdapter<ChooseRoles, BaseViewHolder>
    private val roleList = ArrayList<ChooseRoles>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_role)
        // tcsid defaults to 0 when absent; it is compared with each roleId to place the check
        // mark.
        mTcsid = intent.getIntExtra("tcsid", 0)
        val list = intent.getParcelableArrayListExtra<ChooseRoles>("role_list")
        // Without a role_list extra, the adapter is never set up and the list stays empty.
        if (list != null) {
            roleList.addAll(list)
            initAdapter()
        }
    }

    private fun initAdapter() {
        adapter = object : BaseQuickAdapter<ChooseRoles, BaseViewHolder>(R.layout.item_select_role) {
            override fun convert(helper: BaseViewHolder, item: ChooseRoles?) {
                if (item != null) {
                    helper.setText(R.id.roleTv, item.roleName)
                    helper.setText(R.id.companyTv, item.deptName)
                    helper.setVisible(R.id.checkIv, mTcsid == item.roleId)
                    helper.itemView.setOnClickListener {
                        val intent = Intent()
                        intent.putExtra("select_role", item)
                        // The result is set before onBackPressed so that it is in place when the
                        // activity finishes.
                        setResult(Activity.RESULT_OK, intent)
                        onBackPressed()
                    }
                }
            }
        }

        roleRv.layoutManager = LinearLayoutManager(this)
        roleRv.adapter = adapter
        adapter.setNewData(roleList)
    }
}
