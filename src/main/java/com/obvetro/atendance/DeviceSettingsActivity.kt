/*
 * Shows the current school's devices in a list and lets the user add a device by scanning a QR
 * code. onCreate fetches the device list for the logged-in user's school and loads it into the
 * adapter. Tapping a row opens DeviceDetailActivity with request code 10, and onActivityResult
 * fetches the list again when that screen returns. The add button opens the "qrcode_scan" route,
 * and a decoded string goes to bluetoothOpen. bluetoothOpen uses the Bluetooth adapter obtained in
 * onCreate to choose between the "blue_scan" and "open_bluetooth" routes.
 */
package com.obvetro.atendance

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.network.response.SchoolDevicesModel
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.LogUtil
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.model.DeviceQrParser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.SchoolRequest

import kotlinx.android.synthetic.main.activity_device_settings.*

import unnamed.addVerticalDivider

class DeviceSettingsActivity : BaseActivity() {


    /**
     * Assigned in initAdapter, which onCreate runs before starting the request whose success
     * callback calls setNewData, so the callback always finds it set.
     */
    lateinit var adapter: BaseQuickAdapter<SchoolDevicesModel, DeviceViewHolder>
    /**
     * Stays null below API level 18 or when the device has no Bluetooth adapter; bluetoothOpen
     * treats null as Bluetooth being unusable.
     */
    private var mBluetoothAdapter: BluetoothAdapter? = null

    private val TAG = "RecentContactsFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_settings)
        // BluetoothManager only exists from API level 18, so older devices skip the lookup
        // entirely.
        if (Build.VERSION.SDK_INT >= 18) {
            //  高版本
            val bluetoothManager = getSystemService(android.content.Context.BLUETOOTH_SERVICE) as BluetoothManager
            mBluetoothAdapter = bluetoothManager.adapter
        }
        rv.layoutManager = LinearLayoutManager(this)
        rv.addVerticalDivider()
        initAdapter()
        // With no logged-in user no request is made, so the list stays empty and the count label
        // is left unchanged.
        LoginUser.userInfo?.let { userInfo ->
            GlobalApiHolder.faceApi
                    .getSchoolDevices(SchoolRequest(true, userInfo.schoolId, userInfo.schoolName ?: ""))
                    .compose(applyLife<ResultModel<List<SchoolDevicesModel>>>())
                    .subscribe(SimpleSubscriber<ResultModel<List<SchoolDevicesModel>>>(
                            this@DeviceSettingsActivity, { model ->
                        rv.visibility = View.VISIBLE
                        adapter.setNewData(model.data)
                        // For example, three returned devices give the label "当前设备 (3)".
                        deviceCount.text = "当前设备 (${model.data?.size})"
                    }, { t -> showToast(t.message) }))
        }

        btn_add_device.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                RouterHelper.startActivityForResult(this@DeviceSettingsActivity, "qrcode_scan", { data, ok ->
                    val bundle = data.extras
                    // Type 1 carries the decoded text and type 2 means decoding failed; any other
                    // type is ignored silently.
                    if (bundle.getInt("result_type") == 1) {
                        bundle.getString("result_string")?.let { bluetoothOpen(it) }
                    } else if (bundle.getInt("result_type") == 2) {
                        Toast.makeText(this@DeviceSettingsActivity, "解析二维码失败", Toast.LENGTH_LONG).show()
                    }
                }, null)
            }
        })

    }

    private fun initAdapter() {
        adapter = object : BaseQuickAdapter<SchoolDevicesModel, DeviceViewHolder>(R.layout.list_item_device) {
            override fun convert(helper: DeviceViewHolder, item: SchoolDevicesModel) {
                helper.tv_dev_name.text = item.deviceName
                // The state icon is selected only when state is exactly "1"; null or any other
                // value shows it unselected.
                helper.iv_dev_state.isSelected = item.state != null && "1" == item.state
                helper.tv_dev_id.text = item.sn
                // Any non-null newDeviceVersion shows the update label, and null clears it,
                // because recycled rows keep their old text otherwise.
                helper.tv_update.text = if (item.newDeviceVersion == null) "" else "可更新"
            }

            // Overridden so the adapter builds DeviceViewHolder, whose typed view fields convert
            // relies on.
            override fun createBaseViewHolder(view: View): DeviceViewHolder {
                return DeviceViewHolder(view)
            }
        }
        rv.adapter = adapter
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: android.view.View?, i: Int) {
                var intent = Intent(this@DeviceSettingsActivity, DeviceDetailActivity::class.java)
                // The callback's own adapter parameter shadows the property, so the qualified
                // outer adapter is used to fetch the tapped item.
                intent.putExtra("model", this@DeviceSettingsActivity.adapter.getItem(i) as Parcelable?)
                // Request code 10 is what onActivityResult checks to reload the list after the
                // detail screen closes.
                startActivityForResult(intent, 10)
            }
        })
    }

    /**
     * Logs the scanned code, then checks Bluetooth in order: no adapter shows a toast and stops,
     * an enabled adapter sends the parsed QR model as "model" to "blue_scan", and otherwise
     * "open_bluetooth" opens with no extras, so the scanned code is not carried along.
     */
    fun bluetoothOpen(code: String) {
        LogUtil.d(TAG, "qr result:" + code)
        if (mBluetoothAdapter == null) {
            ToastUtils.showToast("无法使用蓝牙")
            return
        }
        if (mBluetoothAdapter?.isEnabled == true) {
            ToastUtils.showToast("已经开启蓝牙")
            var bundle = Bundle()
            bundle.putParcelable("model", DeviceQrParser.parse(code))
            RouterHelper.startActivity(this@DeviceSettingsActivity, "blue_scan", bundle)
        } else {
            ToastUtils.showToast("还没有开启蓝牙")
            RouterHelper.startActivity(this@DeviceSettingsActivity, "open_bluetooth", null)
        }
    }

    /**
     * Looks up each row's views once when the holder is created, so convert only assigns values on
     * each bind.
     */
    inner class DeviceViewHolder(view: View) : BaseViewHolder(view) {
        var tv_dev_name: TextView
        var iv_dev_state: View
        var tv_dev_id: TextView
        var tv_update: TextView

        init {
            tv_dev_name = view.findViewById(R.id.tv_dev_name)
            iv_dev_state = view.findViewById(R.id.iv_dev_state)
            tv_dev_id = view.findViewById(R.id.tv_dev_id)
            tv_update = view.findViewById(R.id.tv_update)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads whenever the detail screen returns, whatever its resultCode, so edits made there
        // appear in the list.
        if (requestCode == 10) {
            LoginUser.userInfo?.let { userInfo ->
                GlobalApiHolder.faceApi
                        .getSchoolDevices(SchoolRequest(true, userInfo.schoolId, userInfo.schoolName ?: ""))
                        .compose(applyLife<ResultModel<List<SchoolDevicesModel>>>())
                        .subscribe(SimpleSubscriber<ResultModel<List<SchoolDevicesModel>>>(
                                this@DeviceSettingsActivity, { model ->
                            rv.visibility = View.VISIBLE
                            // Sets the same adapter instance again before loading the new data.
                            rv.adapter = adapter
                            adapter.setNewData(model.data)
                            deviceCount.text = "当前设备 (${model.data?.size})"
                        }, { t -> showToast(t.message) }))

            }
        }
    }
}
