/*
 * Runs the device-setup connection screen. It reads a parsed QR model from the launching intent,
 * sets up the BLE manager, and checks for BLE support and an enabled location provider. It then
 * connects to the MAC address in that model through BleConnectManager. Connection events arrive in
 * the BleGattCallback built by onCreateCallBack, which drives the ripple animation and the status
 * texts. On success the callback asks for a larger MTU, stores the device in BleConnectManager,
 * finds the write and notify characteristics, and opens the next setup screen, finishing this one
 * when that screen returns.
 */
package com.obvetro.atendance.bluetooth

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleMtuChangedCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.obvetro.atendance.R
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.IOSDialogBuilder
import com.wellarel.code.utils.LogUtil
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.common.model.DeviceQrParser
import com.skyfishjy.library.RippleBackground

import java.util.UUID

class BluetoothScanActivity : BaseBleActivity() {


    private var tv: TextView? = null
    private var tv_content: TextView? = null
    private var content: RippleBackground? = null
    private var iv: ImageView? = null
    private var RestartBlueTooth: Button? = null
    /**
     * Read from the "model" extra; devicemac is the connection target and networkmask picks the
     * next screen. If the extra is absent this stays null, and a null MAC is passed to connect.
     */
    private var parser: DeviceQrParser? = null
    /**
     * Null until onConnectSuccess assigns it, so the first connect call and any earlier disconnect
     * call receive null here.
     */
    private var mTargetDevice: BleDevice? = null
    private var toolbarTitleTv :TextView?=null
    /**
     * Requested right after connecting; the outcome is only logged, so a smaller negotiated MTU or
     * a failure does not stop the flow.
     */
    private val mtu = 500


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bluetooth_scan)
        parser = intent.getParcelableExtra<DeviceQrParser>("model")
        initView()
        toolbarTitleTv?.text="配置设备"
        BleManager.getInstance().init(application)
        // One automatic reconnect with 2000 ms between attempts, and a 5000 ms (1000 * 5) timeout
        // for each operation.
        BleManager.getInstance().enableLog(true)
                .setReConnectCount(1, 2000)
        BleManager.getInstance().setOperateTimeout(1000 * 5)
        val bleManager = BleManager.getInstance()
        // Returning here skips both the search and the retry-button listener, so the screen stays
        // idle.
        if(!bleManager.isSupportBle) {
            Toast.makeText(this, "抱歉哦！本机没有ble蓝牙，请使用系统版本超过4.3的设备来操作！", Toast.LENGTH_SHORT).show()
            return
        }
        // With location off, the dialog can send the user to settings, and onActivityResult with
        // request code 1 starts the search on return.
        if(isGpsOpen(this)) {
            startSearch()
        } else {
            showDialog(this)
        }
        // If Bluetooth is on, the button hides itself and reconnects; otherwise Bluetooth settings
        // open under request code 2, and onActivityResult handles the return.
        RestartBlueTooth?.setOnClickListener{
                val blueEnabled=BleManager.getInstance().isBlueEnable
                if(blueEnabled){
                    RestartBlueTooth?.visibility = View.GONE
                    bluetoothConnect()
                }else {
                    val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                    startActivityForResult(intent, 2)

                }
        }
    }

    private fun startSearch() {
        LogUtil.d(TAG, "startSearch: qr data :$parser")
        bluetoothConnect()

    }

    private fun showDialog(context: Context) {
        IOSDialogBuilder(context).leftClick {
            val intent=Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivityForResult(intent,1)
        }.rightClick {
            // Declining leaves only a timeout message on screen; no search is started.
            tv?.text ="连接超时"
            tv_content?.text="请您打开位置信息重新尝试"
        }.message("位置服务未开启，需要开启后才能搜索到设备，前往系统设置开启位置服务").create().show()
    }

    private fun initView() {
        content = findViewById(R.id.content)
        iv = findViewById(R.id.scan_iv)
        tv = findViewById(R.id.scan_tv)
        tv_content = findViewById(R.id.scan_content)
        RestartBlueTooth = findViewById(R.id.RestartBlueTooth)
        toolbarTitleTv=findViewById(R.id.toolbarTitleTv)
    }
    /**
     * 判断是gps否可用
     */
    private fun isGpsOpen(context: Context): Boolean {
        val locationManager = context
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 通过GPS卫星定位
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // 通过WLAN或移动网络确定的位置
        val network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Either provider is enough, for example GPS off but network location on still gives true.
        return if (gps || network) {
            true
        } else false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 returns from location settings; the search starts whether or not location
        // was actually turned on.
        if(requestCode == 1)
        {
            Toast.makeText(this,"${requestCode}",Toast.LENGTH_SHORT).show()
            startSearch()
        }
        // Request code 2 returns from Bluetooth settings; it reconnects only if Bluetooth is now
        // on, otherwise the retry button stays visible.
        if(requestCode == 2)
        {
           var blueEnabled=BleManager.getInstance().isBlueEnable
            if(blueEnabled){
                RestartBlueTooth?.visibility = View.GONE
                bluetoothConnect()
            }
        }
    }

    /**
     * @desciption 连接目标蓝牙
     */
    private fun bluetoothConnect() {
        LogUtil.d(TAG, "bluetoothConnect: startConnect device:$mTargetDevice")
        // The MAC from the QR model and the last connected device go to BleConnectManager, and
        // connection events come back through callBack.
        BleConnectManager.connect(parser?.devicemac, mTargetDevice, callBack)
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume, paired with removeCallBack in onDestroy.
        BleConnectManager.setCallBack(callBack)
    }

    override fun onDestroy() {
        super.onDestroy()
        BleManager.getInstance().disconnect(mTargetDevice)
        BleConnectManager.removeCallBack()
    }

    override fun onBackPressed() {
        // Back does not leave at once; only the dialog's left button disconnects and finishes.
        IOSDialogBuilder(this)
                .leftClick {
                    BleManager.getInstance().disconnect(mTargetDevice)
                    finish()
                }.message("确认取消配置设备")
                .create()
                .show()
    }

    override fun onClickReConnect() {

    }


    /**
     * Each override only updates this screen and BleConnectManager; no retry happens here beyond
     * the retry button that onConnectFail shows.
     */
    override fun onCreateCallBack() : BleGattCallback {
        return object : BleGattCallback() {
            override fun onStartConnect() {
                content?.startRippleAnimation()
                tv?.text = "正在连接设备"

                LogUtil.d(TAG, "onStartConnect:$mTargetDevice")

                tv_content?.text = "请将手机靠近设备，蓝牙连接中，请稍候..."
            }

            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                LogUtil.d(TAG, "onConnectFail:$exception")

                content?.stopRippleAnimation()
                tv?.text = "蓝牙连接失败"
                tv_content?.text="请确保手机足够靠近设备"
                // Reveals the retry button whose listener was set in onCreate.
                RestartBlueTooth?.visibility = View.VISIBLE
                content?.stopRippleAnimation()
            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {

                    // The MTU request is asynchronous; the code below runs without waiting for
                    // onMtuChanged.
                    BleManager.getInstance().setMtu(bleDevice, mtu, object : BleMtuChangedCallback() {

                        override fun onSetMTUFailure(exception: BleException) {
                            LogUtil.d(TAG, "MTU：$exception")
                        }

                        override fun onMtuChanged(mtu: Int) {
                            LogUtil.d(TAG, "MTU：$mtu")
                        }
                    })

                LogUtil.d(TAG, "onConnectSuccess:$bleDevice")

                content?.stopRippleAnimation()

                // The device must be stored before getCharacteristic, which looks up the GATT by
                // mTargetDevice.
                mTargetDevice = bleDevice
                BleConnectManager.bleDevice = mTargetDevice
                getCharacteristic()

                iv?.setImageDrawable(this@BluetoothScanActivity.resources.getDrawable(R.mipmap.connect_success))
                val params: ViewGroup.LayoutParams? = iv?.layoutParams
                iv?.layoutParams = params

                tv?.visibility = View.GONE
                tv_content?.visibility = View.GONE

                var view: View = LayoutInflater.from(this@BluetoothScanActivity).inflate(R.layout.mtoast, null, false)
                val toast = Toast(this@BluetoothScanActivity)
                val tv = view.findViewById<TextView>(R.id.toast_message)
                tv.text = "连接成功"
                toast.view = view
                toast.duration = Toast.LENGTH_SHORT
                toast.setGravity(Gravity.CENTER, 0, -80)
                toast.show()
                val model = Bundle()
                model.putParcelable("model", bleDevice)
                model.putParcelable("parser", parser)
                // When networkmask is "1", BindSchoolActivity opens at once; any other value,
                // including a null parser, opens WifiActivity after a 1000 ms delay. In both cases
                // this screen finishes when the next one returns, whatever isOK is.
                if(("1" == parser?.networkmask)) { // 判断是否需要绑定学校
                    RouterHelper.startActivityForResult(this@BluetoothScanActivity, BindSchoolActivity::class.java, { intent, isOK ->
                        finish()
                    }, model)
                } else {
                    window.decorView.postDelayed({
                        RouterHelper.startActivityForResult(this@BluetoothScanActivity, WifiActivity::class.java, { intent, isOK ->
                            finish()
                        }, model)
                    }, 1000)
                }
            }

            override fun onDisConnected(isActiveDisConnected: Boolean, bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                // Only a passive disconnect shows the dialog; the app's own disconnects do not.
                if (isActiveDisConnected) return
                showDisconnectTipDialog()
            }
        }
    }


    /**
     * @desciption 找出原命令对应的的characteristic（过滤出符合条件的）
     */
    fun getCharacteristic() {
        val gatt: BluetoothGatt = BleManager.getInstance().getBluetoothGatt(mTargetDevice)
        // Characteristic discovery runs only on API 18 (JELLY_BEAN_MR2) or later; below that,
        // BleConnectManager keeps its previous characteristics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (gatt.services == null)
                ToastUtils.showToast("该设备无服务")
            // Both are cleared first so that characteristics from an earlier connection cannot
            // survive, and the null check below reflects only this search.
            BleConnectManager.writeCharacteristics = null
            BleConnectManager.notifyCharacteristic = null

            // The target service is the one whose UUID equals UUID_SERVICE, or the last service in
            // the list if none matches. Only services whose UUID equals UUID_SERVICE
            // are searched in this pass.
            val target = gatt.services.firstOrNull { it.uuid == UUID_SERVICE }
            gatt.services.forEach {
                LogUtil.d(TAG, "searching target service:${it.uuid}")
                BleConnectManager.targetService = target ?: it
                LogUtil.d(TAG, "all BluetoothGattCharacteristic:(write)${it.characteristics}")
                if (it.uuid == UUID_SERVICE) {
                    searchCharacteristic(it)
                }
            }

            //有些蓝牙虽然包含目标关键characteristic，但是却没有目标服务
            if ((BleConnectManager.writeCharacteristics == null || BleConnectManager.notifyCharacteristic == null)) {
                gatt.services.forEach {
                    searchCharacteristic(it)
                }
                LogUtil.d(TAG, "service not found,but characteristic founded.BRAND:${Build.BRAND};MODEL:${Build.MODEL};VERSION:${Build.VERSION.SDK_INT}")

            }
        }
    }

    /**
     * A characteristic is taken for writing only when its UUID equals UUID_CHAR_WRITE and it
     * allows write or write-without-response. It is taken for notify only when its UUID equals
     * UUID_CHAR_READ_NOTIFY and it allows notify. A matching UUID without the needed property is
     * ignored.
     */
    private fun searchCharacteristic(it: BluetoothGattService) {
        it.characteristics.forEach {
            LogUtil.d(TAG, "searching target characteristic${it.uuid}")
            // Properties is a bit mask: PROPERTY_WRITE is 0x08, WRITE_NO_RESPONSE 0x04 and NOTIFY
            // 0x10. For example, 0x14 passes both the write test (via 0x04) and the notify test.
            if ((it.properties and BluetoothGattCharacteristic.PROPERTY_WRITE) > 0
                    || (it.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                if (UUID_CHAR_WRITE == it.uuid) {
                    BleConnectManager.writeCharacteristics = it
                    LogUtil.d(TAG, "find a characteristic can write:${it.uuid}")

                }
            }

            if ((it.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                if (UUID_CHAR_READ_NOTIFY == it.uuid) {
                    BleConnectManager.notifyCharacteristic = it
                    LogUtil.d(TAG, "find a - can notify:${it.uuid}")
                }
            }
        }
    }


    companion object {
        const val TAG = "BluetoothScanActivity"

        /**
         * Fixed UUIDs that getCharacteristic and searchCharacteristic compare by equality against
         * the services and characteristics the device reports.
         */
        val UUID_SERVICE: UUID = UUID.fromString("14c5449a-6267-4c7e-bd10-63dd79740e5d")
        val UUID_CHAR_READ_NOTIFY: UUID = UUID.fromString("f46c9bab-d9e9-4dc3-94f2-6a87fac08a54")
        val UUID_CHAR_WRITE: UUID = UUID.fromString("c772a1db-e001-46f1-9c57-3294b4d36ec4")
    }
}
