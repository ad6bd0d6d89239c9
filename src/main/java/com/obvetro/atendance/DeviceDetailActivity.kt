/*
 * Shows and edits the settings of one face-recognition attendance device. The device arrives as a
 * SchoolDevicesModel in the launching intent's "model" extra. onCreate fetches its detail from
 * faceApi and bindData writes the readable labels into the layout. Settings buttons open dialogs
 * or other screens, and their listener objects get the activity itself so they can call back into
 * it. update sends a changed FaceUpdateDevice to the server, and bluetoothOpen routes to Bluetooth
 * scanning or to a screen that turns Bluetooth on.
 */
package com.obvetro.atendance

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.obvetro.atendance.bluetooth.BleConnectManager
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.network.response.FaceDeviceDetail
import com.wellarel.code.network.response.FaceUpdateDevice
import com.wellarel.code.network.response.SchoolDevicesModel
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.DeviceUpdateDialogBuilder
import com.wellarel.code.utils.DateUtils
import com.wellarel.code.utils.LogUtil
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.model.DeviceQrParser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.ui.dialog.BottomMenuItem
import com.welverio.smartcampus.common.view.BottomTimeWheelDialog
import com.welverio.smartcampus.common.view.BottomWheelDialog

/**
 * Screen for one device. Its detail request, label binding and settings dialogs all depend on
 * schoolDevicesModel, which onCreate sets first.
 */
class DeviceDetailActivity : BaseActivity() {
    /**
     * Holds the last detail the server returned, or null until the request succeeds or if the
     * response has no data.
     */
    var faceDeviceDetail: FaceDeviceDetail? = null
    private var mBluetoothAdapter: BluetoothAdapter? = null

    /**
     * Set once in onCreate from the intent, before anything reads it; update and bindData use it
     * to identify the device.
     */
    lateinit var schoolDevicesModel: SchoolDevicesModel

    var faceUpdateDevice = FaceUpdateDevice()

    private val TAG = "RecentContactsFragment"


    /**
     * Sets up the Bluetooth adapter, reads the device model, starts the detail request and then
     * wires the settings buttons. The buttons are wired while the request is still pending.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_detail)


        // BluetoothManager exists only from API 18. Below that mBluetoothAdapter stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            val mBluetoothManager = getSystemService(
                Context.BLUETOOTH_SERVICE
            ) as BluetoothManager
            mBluetoothAdapter = mBluetoothManager.adapter
        } else {
            ToastUtils.showToast("您的系统版本过低，无法和设备通信")

        }




        // The caller must pass a SchoolDevicesModel under "model". Kotlin's cast to a non-null
        // type throws if the extra is missing.
        schoolDevicesModel = intent.getParcelableExtra<Parcelable>("model") as SchoolDevicesModel
        // The request runs asynchronously. Until onNext runs, the labels keep their layout
        // defaults and faceDeviceDetail stays null.
        GlobalApiHolder.faceApi.getDeviceDetail(schoolDevicesModel).compose(applyLife()).subscribe(
            SimpleSubscriber<ResultModel<FaceDeviceDetail>>(
                context = this,
                onNext = {
                    faceDeviceDetail = it.data
                    it.data?.run {
                        // bindData runs only when the response carries data; a null data field
                        // just leaves the labels unbound.
                        bindData(this)
                    }
                },
                onError = {
                    showToast(it.toString())
                }
            )
        )

        // Every button goes to the same onClick, which picks its branch by view id. An id with no
        // branch does nothing when clicked.
        findViewById<View>(R.id.btn_set_name).setOnClickListener(::onClick)
        findViewById<View>(R.id.btn_sn).setOnClickListener(::onClick)
        findViewById<View>(R.id.btn_set_online_state).setOnClickListener(::onClick)
        findViewById<View>(R.id.btn_offline_count).setOnClickListener(::onClick)
        findViewById<View>(R.id.btn_set_voice_broadcast).setOnClickListener(::onClick)
        findViewById<View>(R.id.btn_set_volume_type).setOnClickListener(::onClick)
        findViewById<View>(R.id.btn_set_picture_express_type).setOnClickListener(::onClick)
        findViewById<View>(R.id.btn_set_door_close_type).setOnClickListener(::onClick)
        findViewById<View>(R.id.btn_set_device_on_time).setOnClickListener(::onClick)
        findViewById<View>(R.id.btn_set_device_off_time).setOnClickListener(::onClick)
        findViewById<View>(R.id.btn_update).setOnClickListener(::onClick)
        findViewById<View>(R.id.btn_bind_school).setOnClickListener(::onClick)
    }


    /**
     * Branches by the clicked view id. Most branches open a dialog seeded with the label's current
     * text and hand it a listener built from this activity.
     */
    private fun onClick(view: View) {
        when (view.id) {
            R.id.btn_set_name -> {
                val bundle = Bundle()
                val tv = findViewById<TextView>(R.id.tv_dev_name)
                // Passes the name currently shown, so the name screen starts from it. The result
                // comes back through DeviceNameResultListener.
                bundle.putString("name", tv.text.toString())
                RouterHelper.startActivityForResult(
                    this,
                    SetDeviceNameActivity::class.java,
                    DeviceNameResultListener(this),
                    bundle
                )
            }
            R.id.btn_set_online_state -> {
                BottomMenuDialog(
                    this,
                    null,
                    arrayOf(BottomMenuItem("重新配置网络")),
                    ResetNetworkItemClick(this)
                ).show()
            }
            R.id.btn_offline_count -> {
                val bundle = Bundle()
                // The SN label's text goes to OfflineLogActivity under the key "text".
                bundle.putString("text", findViewById<TextView>(R.id.tv_dev_sn).text.toString())
                val intent = Intent(this, OfflineLogActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            R.id.btn_set_voice_broadcast -> {
                // The wheel receives the currently shown label as its preselected value. This
                // works because bindData writes the same strings that are in this list.
                BottomWheelDialog(
                    this,
                    "刷卡播放开关",
                    listOf("开启", "关闭"),
                    findViewById<TextView>(R.id.tv_voice_broadcast).text.toString(),
                    VoiceBroadcastSelected(this)
                ).show()
            }
            R.id.btn_set_volume_type -> {
                BottomWheelDialog(
                    this,
                    "播放音量模式",
                    listOf("响亮模式", "标准模式", "安静模式"),
                    findViewById<TextView>(R.id.tv_volume_type).text.toString(),
                    VolumeTypeSelected(this)
                ).show()
            }
            R.id.btn_set_door_close_type -> {
                BottomWheelDialog(
                    this,
                    "门摆归位时间",
                    listOf("快速模式", "正常模式", "慢速模式"),
                    findViewById<TextView>(R.id.tv_door_close_type).text.toString(),
                    DoorCloseTypeSelected(this)
                ).show()
            }
            R.id.btn_set_picture_express_type -> {
                BottomWheelDialog(
                    this,
                    "图片压缩模式",
                    listOf("普通模式", "高清模式"),
                    findViewById<TextView>(R.id.tv_picture_express_type).text.toString(),
                    PictureExpressSelected(this)
                ).show()
            }
            R.id.btn_set_device_off_time -> {
                val deviceOffTime = findViewById<TextView>(R.id.tv_device_off_time).text.toString()
                val hour: String
                val minute: String
                // A shown time such as "07:30" splits into hour "07" and minute "30". The
                // manual-off label has no colon, so both are empty.
                if (deviceOffTime.contains(":")) {
                    val timeArray: Array<String> =
                        deviceOffTime.split(":").toTypedArray()
                    hour = timeArray[0]
                    minute = timeArray[1]
                } else {
                    hour = ""
                    minute = ""
                }
                // isOn=false marks this as the power-off picker. The on-time branch below does the
                // same with isOn=true and OnTimeHandler.
                BottomTimeWheelDialog(
                    context = this,
                    isOn = false,
                    hour = hour,
                    minute = minute,
                    callback = OffTimeHandler(this)
                ).show()
            }
            R.id.btn_set_device_on_time -> {
                val deviceOnTime = findViewById<TextView>(R.id.tv_device_on_time).text.toString()
                val hour: String
                val minute: String
                if (deviceOnTime.contains(":")) {
                    val timeArray: Array<String> =
                        deviceOnTime.split(":").toTypedArray()
                    hour = timeArray[0]
                    minute = timeArray[1]
                } else {
                    hour = ""
                    minute = ""
                }
                BottomTimeWheelDialog(
                    context = this,
                    isOn = true,
                    hour = hour,
                    minute = minute,
                    callback = OnTimeHandler(this)
                ).show()
            }
        }
    }


    /**
     * Nothing happens when deviceDetail is null, so successBlock is never invoked in that case.
     */
    fun update(deviceDetail: FaceUpdateDevice?, successBlock: () -> Unit) {
        deviceDetail?.run {
            // Copies every field of the given object but always takes deviceId and sn from
            // schoolDevicesModel. The request therefore targets this screen's device whatever ids
            // the caller put in.
            val newDeviceDetail = FaceUpdateDevice(
                deviceName,
                doorCloseType,
                entranceType,
                schoolDevicesModel.deviceId,
                offTime,
                onTime,
                pictureExpressType,
                schoolId,
                schoolName,
                schoolDevicesModel.sn,
                state,
                statusUploadRate,
                version,
                voiceBroadcast,
                volumeType,
                direction,
                recognitionDistance
            )
            // UpdateResultHandler receives the exact object that was sent, together with
            // successBlock. Failures go to ErrorMessageToast.
            GlobalApiHolder.faceApi.updateDevice(newDeviceDetail).compose(applyLife())
                .subscribe(
                    SimpleSubscriber<ResultModel<String>>(
                        this@DeviceDetailActivity,
                        UpdateResultHandler(newDeviceDetail, this@DeviceDetailActivity, successBlock),
                        ErrorMessageToast
                    )
                )
        }
    }

    /**
     * Turns the numeric and flag fields of the detail into display strings. The wheel dialogs and
     * time pickers in onClick later read these strings back.
     */
    private fun bindData(data: FaceDeviceDetail) {
        // The name comes from the intent model, not from the fetched detail.
        findViewById<TextView>(R.id.tv_dev_name).text = schoolDevicesModel.deviceName
        findViewById<TextView>(R.id.tv_dev_sn).text = data.sn
        findViewById<TextView>(R.id.tv_online_state).text = if (data.online!!) "在线" else "离线"
        // Red is applied only for the offline label. The color is never set back when the device
        // is online.
        if (findViewById<TextView>(R.id.tv_online_state).text == "离线") {
            findViewById<TextView>(R.id.tv_online_state).setTextColor(Color.RED)
        }
        findViewById<TextView>(R.id.tv_offline_count).text = data.offlineTimes
        findViewById<TextView>(R.id.tv_last_conn_net_time).text =
            DateUtils.NoSecond(data.lastOnlineTime)
        findViewById<TextView>(R.id.tv_bound_school).text = data.schoolName
        // Only the string "1" turns voice broadcast on; any other value, including null, shows
        // off.
        findViewById<TextView>(R.id.tv_voice_broadcast).text =
            if (data.voiceBroadcast == "1") "开启" else "关闭"
        // Codes 1 to 3 map to the three wheel entries. Code 4 shows the raw volume, e.g. volume 60
        // gives "其他:60". Unknown codes give an empty label.
        findViewById<TextView>(R.id.tv_volume_type).text = when (data.volumeType) {
            1 -> "响亮模式"
            2 -> "标准模式"
            3 -> "安静模式"
            4 -> "其他:${data.volume}"
            else -> ""
        }
        findViewById<TextView>(R.id.tv_picture_express_type).text = when (data.pictureExpressType) {
            1 -> "普通模式"
            2 -> "高清模式"
            else -> ""
        }
        findViewById<TextView>(R.id.tv_door_close_type).text = when (data.doorCloseType) {
            1 -> "快速模式"
            2 -> "正常模式"
            3 -> "慢速模式"
            4 -> "其他:${data.doorCloseTime}"
            else -> ""
        }
        // "-1" means no scheduled time, shown as the manual label. Any other value is shown as is,
        // for example "07:30".
        findViewById<TextView>(R.id.tv_device_on_time).text =
            if (data.deviceOnTime.equals("-1")) "手动开机" else data.deviceOnTime

        findViewById<TextView>(R.id.tv_device_off_time).text =
            if (data.deviceOffTime.equals("-1")) "手动关机" else data.deviceOffTime

        // 1 or 4 shows a new version with a red dot and opens the update dialog on tap. 3 or 5
        // shows up to date and clears the dot. 2 shows updating. Other codes leave the view as it
        // was.
        when (data.updateStatus) {
            1, 4 -> {
                findViewById<TextView>(R.id.tv_new_version).text = "发现新版本"
                findViewById<TextView>(R.id.tv_new_version).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.shape_red_dot,
                    0
                )
                findViewById<TextView>(R.id.tv_new_version).setOnClickListener {
                    updateVersionDialog(data)
                }
            }
            3, 5 -> {
                findViewById<TextView>(R.id.tv_new_version).text = "已最新版本"
                findViewById<TextView>(R.id.tv_new_version).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, 0
                )
            }
            2 -> {
                findViewById<TextView>(R.id.tv_new_version).text = "版本更新中"
            }
        }
        // Repeats the "-1" to manual-label mapping as plain strings for DeviceTimeUtil. For a null
        // time, Kotlin's toString yields the text "null".
        var onTime = "手动开机"
        if (data.deviceOnTime.toString() != "-1") {
            onTime = data.deviceOnTime.toString()
        }
        var offTime = "手动关机"
        if (data.deviceOffTime.toString() != "-1") {
            offTime = data.deviceOffTime.toString()
        }
        // Stores the displayed on and off times with DeviceTimeUtil.
        DeviceTimeUtil.setTime(onTime, offTime)
        settingSwingDirection(data.direction)
        // A missing distance falls back to 120, so the label reads "120cm".
        setDistance(data.recognitionDistance ?: 120)
    }

    /**
     * Takes the scanned QR text. With Bluetooth on it opens "blue_scan" with the parsed device;
     * otherwise it routes to "open_bluetooth".
     */
    fun bluetoothOpen(code: String) {
        LogUtil.d(TAG, "qr result:$code")
        // Reports that Bluetooth is unavailable if there is no adapter. This happens below API 18
        // or on hardware without Bluetooth.
        if (mBluetoothAdapter == null) {
            ToastUtils.showToast("无法使用蓝牙")
            return
        }
        if (mBluetoothAdapter?.isEnabled == true) {
            ToastUtils.showToast("已经开启蓝牙")
            //已经开启蓝牙，下一页
            val bundle = Bundle()
            // The parsed QR model gets networkmask "0" before it is passed on under "model".
            val deviceQr = DeviceQrParser.parse(code)
            deviceQr.networkmask = "0"
            bundle.putParcelable("model", deviceQr)
            // isReset is set to 1 in both branches, before either route starts.
            BleConnectManager.isReset = 1
            RouterHelper.startActivity(this, "blue_scan", bundle)
        } else {
            // Same flag as the enabled branch, so the flow that resumes after Bluetooth is turned
            // on sees it as well.
            BleConnectManager.isReset = 1
            ToastUtils.showToast("还没有开启蓝牙")
            //弹出提示框开启蓝牙
            RouterHelper.startActivity(this, "open_bluetooth", null)
        }
    }

    /**
     * Shows the new version number and description with a single action, handled by
     * UpdateVersionDialogAction with this activity and the detail. A null newDeviceVersion puts
     * the text "null" in both places.
     */
    private fun updateVersionDialog(data: FaceDeviceDetail) {
        DeviceUpdateDialogBuilder(this).title("发现设备新版本")
            .message(
                "设备版本号：${data.newDeviceVersion?.versionNo}\n${data.newDeviceVersion?.description}"
            ).leftText("立即更新").leftClick(UpdateVersionDialogAction(this, data))
            .create()
            .show()
    }

    /**
     * Direction 2 shows the symmetric label; anything else, including null, shows normal. The
     * row's listener is installed again on every bind.
     */
    private fun settingSwingDirection(direction: Int?) {
        findViewById<TextView>(R.id.swingDirectionTv).setText(
            if (direction == 2) "对称" else "正常"
        )
        findViewById<LinearLayout>(R.id.swingDirectionLayout)
            .setOnClickListener(SwingDirectionClickListener(this))
    }

    /**
     * Shows the distance in centimetres and makes the row open DistanceClickListener.
     */
    private fun setDistance(recognitionDistance: Int) {
        findViewById<TextView>(R.id.distanceTv).text = "${recognitionDistance}cm"
        findViewById<LinearLayout>(R.id.distanceLayout)
            .setOnClickListener(DistanceClickListener(this))
    }

}
