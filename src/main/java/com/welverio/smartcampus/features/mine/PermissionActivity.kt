/*
 * Shows a fixed list of six runtime permissions with whether each is granted, and opens the app's
 * system settings page when any row is tapped. Each PermissionData holds its permission name, text
 * ids and a granted flag, from which its status text and colour are derived. updatePermissions
 * syncs the flags with RxPermissions, once silently in onCreate before the adapter exists. It runs
 * again in onRestart, for example after returning from settings, and then redraws only the visible
 * rows whose state changed.
 */
package com.welverio.smartcampus.features.mine

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.attendance.setTextColorRes
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_permission_settings.*

/**
 * 权限状态列表，点击条目跳转到应用设置页
 */
class PermissionActivity : BaseActivity() {

    // Lazy, so RxPermissions is created on first use in updatePermissions, after the activity
    // exists.
    private val rxPermissions by lazy {
        RxPermissions(this)
    }

    // Shared with updatePermissions, which asks it for the range of visible rows.
    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    //权限请求参数
    private val permissionList = arrayListOf(
        PermissionData(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            R.string.permission_location_title,
            R.string.permission_location_info
        ),
        PermissionData(
            Manifest.permission.CAMERA,
            R.string.permission_camera_title,
            R.string.permission_camera_info
        ),
        PermissionData(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            R.string.permission_storage_title,
            R.string.permission_storage_info
        ),
        PermissionData(
            Manifest.permission.RECORD_AUDIO,
            R.string.permission_audio_title,
            R.string.permission_audio_info
        ),
        PermissionData(
            Manifest.permission.READ_CONTACTS,
            R.string.permission_contacts_title,
            R.string.permission_contacts_info
        ),
        PermissionData(
            Manifest.permission.BLUETOOTH,
            R.string.permission_bluetooth_title,
            R.string.permission_bluetooth_info
        )
    )

    // Opens the system app-details screen for the package named in the URI, launched in a new
    // task. Every row uses this same action.
    private val goToSettings = {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.parse("package:com.welverio.smartcampus")
        intent.data = uri
        /**
         * 添加CATEGORY_DEFAULT
         * */
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        /**
         * 在新任务中打开设置页
         * */
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_settings)
        // isNeedUpdate is false here because no adapter is attached yet; the adapter set next
        // reads the synced flags when it binds.
        updatePermissions(false)
        permission_recycler.layoutManager = layoutManager
        permission_recycler.adapter =
            PermissionRecyclerAdapter(permissionList, goToSettings)
        // The row count never changes, so adapter updates need not resize the RecyclerView.
        permission_recycler.setHasFixedSize(true)
    }

    override fun onRestart() {
        super.onRestart()
        // Uses the default of true, so rows whose permission changed while the user was away are
        // redrawn.
        updatePermissions()
    }

    /**
     * 更新权限
     *
     * @param isNeedUpdate
     */
    private fun updatePermissions(isNeedUpdate: Boolean = true) {
        var hasUpdate: Boolean
        // Only changed flags are touched. For example, if the camera row at index 1 becomes
        // granted while rows 0–3 are on screen, only notifyItemChanged(1) runs. An off-screen
        // change just updates the flag, which is read when that row is next bound.
        permissionList.forEachIndexed { index, element ->
            hasUpdate = rxPermissions.isGranted(element.name)
            if (element.granted != hasUpdate) {
                element.granted = hasUpdate
                if (isNeedUpdate) {
                    // With no visible rows both positions are -1, so the range check fails and
                    // nothing is notified.
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    if (firstVisibleItemPosition <= index && lastVisibleItemPosition >= index) {
                        val adapter = permission_recycler.adapter
                        adapter?.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    // Binds each PermissionData to a row; every row calls the same click callback.
    class PermissionRecyclerAdapter(
        private val dataList: ArrayList<PermissionData>,
        private val click: () -> Unit
    ) : RecyclerView.Adapter<PermissionViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
            return PermissionViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_permission_settings,
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
            val data = dataList[position]
            holder.title.setText(data.titleId)
            holder.info.setText(data.infoId)
            // Status text and colour come from the granted flag through PermissionData's getters.
            holder.status.setText(data.statusId)
            holder.status.setTextColorRes(data.statusColor)
            holder.itemView.setOnClickListener {
                click.invoke()
            }
        }

    }

    class PermissionViewHolder : RecyclerView.ViewHolder {
        val title: TextView
        val info: TextView
        val status: TextView

        constructor(itemView: View) : super(itemView) {
            title = itemView.findViewById(R.id.permission_title)
            info = itemView.findViewById(R.id.permission_info)
            status = itemView.findViewById(R.id.permission_status)
        }
    }

    // granted is the only mutable field; statusId and statusColor are recomputed on each read, so
    // changing granted and rebinding the row is enough to update it.
    class PermissionData {
        val name: String
        val titleId: Int
        val infoId: Int
        var granted: Boolean = false
        val statusId: Int
            get() = when (granted) {
                true -> R.string.permission_status_granted
                else -> R.string.permission_status_denied
            }
        /**
         * Grey when granted, yellow when denied.
         */
        val statusColor: Int
            get() = when (granted) {
                true -> {
                    R.color.color_grey_999999
                }
                else -> {
                    R.color.permission_settings_yellow
                }
            }

        /**
         * granted defaults to true, so every entry reads as granted until updatePermissions checks
         * it in onCreate.
         */
        constructor(
            name: String,
            titleId: Int,
            infoId: Int,
            granted: Boolean = true
        ) {
            this.name = name
            this.titleId = titleId
            this.infoId = infoId
            this.granted = granted
        }

    }

}
