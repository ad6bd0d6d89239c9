/*
 * Lists the devices of the logged-in user's school and lets the user add one by scanning a QR
 * code. onViewCreated gets the Bluetooth adapter, builds the list with a tappable footer and then
 * loads devices through setData. Tapping a row opens DeviceDetailActivity with request code 10,
 * and onActivityResult reloads the list when that code comes back. Tapping the footer starts a QR
 * scan whose text goes to bluetoothOpen, which opens either the Bluetooth scan screen with the
 * parsed code or the screen for turning Bluetooth on.
 */
package com.obvetro.atendance.fragment

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.atendance.DeviceDetailActivity
import com.obvetro.atendance.R
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.network.response.SchoolDevicesModel
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.LogUtil
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.model.DeviceQrParser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.SchoolRequest
import kotlinx.android.synthetic.main.fragment_device_management.*
import unnamed.addVerticalDivider
import unnamed.gone
import unnamed.visible

class DeviceManagementFragment : BaseFragment() {
    private val TAG = "RecentContactsFragment"
    /**
     * Stays null below API 18 or when the device has no Bluetooth adapter; bluetoothOpen treats
     * null as no Bluetooth support.
     */
    private var mBluetoothAdapter: BluetoothAdapter? = null
    /**
     * Set in initAdapter; setData uses it, so initAdapter must run first, as it does in
     * onViewCreated.
     */
    lateinit var adapter: BaseQuickAdapter<SchoolDevicesModel, DeviceViewHolder>
    /**
     * Spacer inside the footer, shown only while the list holds at least one device.
     */
    private var itemMarginView: View? = null

    override fun onGetLayoutId(): Int {
        return R.layout.fragment_device_management
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // BluetoothManager is available from API 18; below that, the adapter stays null and only a
        // toast is shown.
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            val bluetoothManager = context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            mBluetoothAdapter = bluetoothManager.adapter
        } else {
            ToastUtils.showToast("请将手机api升级到4.3以上")
        }
        rv.layoutManager = LinearLayoutManager(context)
        rv.addVerticalDivider()
        initAdapter()
        setData()
    }

    private fun addDevice() {

        // A result_type of 1 carries the decoded text in result_string, which is passed on to
        // bluetoothOpen; a result_type of 2 shows a long toast instead.
        RouterHelper.startActivityForResult(this, "qrcode_scan", { intent, success ->
            val extras = intent.extras
            if (extras != null && extras.getInt("result_type") == 1) {
                val code = extras.getString("result_string")
                if (code != null) {
                    bluetoothOpen(code)
                }
            } else if (extras!!.getInt("result_type") == 2) {
                Toast.makeText(context, "解析二维码失败", Toast.LENGTH_LONG).show()
            }
        }, null)
    }

    private fun initAdapter() {
        adapter = object : BaseQuickAdapter<SchoolDevicesModel, DeviceViewHolder>(R.layout.list_item_device) {
            override fun convert(helper: DeviceViewHolder, item: SchoolDevicesModel) {
                helper.tv_dev_name?.text = item.deviceName
                // The state icon is selected only when state is exactly the string "1"; null or
                // any other value leaves it unselected.
                helper.iv_dev_state?.isSelected = item.state != null && "1" == item.state
                helper.tv_dev_id?.text = item.sn
                // The label is cleared when there is no newer version, so a recycled row does not
                // keep an earlier row's text.
                helper.tv_update?.text = if (item.newDeviceVersion == null) {
                    ""
                } else {
                    "可更新"
                }

                helper.itemView?.setOnClickListener {
                    val intent = Intent(context, DeviceDetailActivity::class.java)
                    intent.putExtra("model", item as Parcelable)
                    // Request code 10 is the value onActivityResult checks before reloading the
                    // list once the detail screen closes.
                    startActivityForResult(intent, 10)
                }
            }

            // Returns the custom holder so that convert gets the fields found in DeviceViewHolder.
            override fun createBaseViewHolder(view: View): DeviceViewHolder {
                return DeviceViewHolder(view)
            }

        }

        //Footer
        val  ll  = View.inflate(context, R.layout.item_device_manage_footer, null) as LinearLayout
        itemMarginView = ll!!.findViewById(R.id.item_margin_view)
        ll.setOnClickListener {
            addDevice()
        }
        adapter.addFooterView(ll)
        rv.adapter = adapter
    }

    /**
     * Looks up each row's views once; the fields are nullable, so a missing id leaves that field
     * null and convert skips it through the safe calls.
     */
    inner class DeviceViewHolder(view: View?) : BaseViewHolder(view) {
        var tv_dev_name: TextView? = view?.findViewById(R.id.tv_dev_name)
        var iv_dev_state: View? = view?.findViewById(R.id.iv_dev_state)
        var tv_dev_id: TextView? = view?.findViewById(R.id.tv_dev_id)
        var tv_update: TextView? = view?.findViewById(R.id.tv_update)
    }

    fun bluetoothOpen(code: String) {
        LogUtil.d(TAG, "qr result:$code")
        // Null means there is no adapter, so this leads to three outcomes: no Bluetooth, already
        // enabled, or disabled.
        val isEnabled = mBluetoothAdapter?.isEnabled
        if (isEnabled == null) {
            ToastUtils.showToast("设备不支持蓝牙")
            return
        }

        if (isEnabled) {
            ToastUtils.showToast("已经开启蓝牙")
            var bundle = Bundle()
            // The scanned text is parsed into a model and passed to the blue_scan route under the
            // key "model".
            bundle.putParcelable("model", DeviceQrParser.parse(code) as Parcelable?)
            RouterHelper.startActivity(this, "blue_scan", bundle)
        } else {
            ToastUtils.showToast("还没有开启蓝牙")
            // When Bluetooth is off, the parsed code is not passed on; only the screen for turning
            // Bluetooth on is opened.
            RouterHelper.startActivity(this,"open_bluetooth",null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10) {
            setData()
        }
    }

    /**
     * Requests the devices for the logged-in school. On success, the spacer, the list and the
     * count label are refreshed together; on failure, only a toast with the error message is
     * shown.
     */
    private fun setData() {
        GlobalApiHolder.faceApi.getSchoolDevices(SchoolRequest(true, LoginUser.getSchoolId(), LoginUser.getSchool()))
                .compose(applyLife())
                .subscribe(SimpleSubscriber(context, {
                    // A null data list throws here, so the list and count are left unchanged; with
                    // three devices, the spacer is shown and the label ends in (3).
                    if ((it.data?.size ?: throw NullPointerException()) > 0) {
                        itemMarginView?.visible()
                    } else {
                        itemMarginView?.gone()
                    }
                    adapter.setNewData(it.data)
                    deviceCount.text = "当前设备 (${it.data?.size})"
                }, {
                    showToast(it.message)
                }))

    }
}
