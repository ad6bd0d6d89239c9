/*
 * Screen that hosts BindSchoolFragment and watches the shared BLE link through the callback it
 * gives BaseBleActivity. Connection start and success are only logged. An unexpected disconnect or
 * a failed connect drops the link and shows the retry dialog. Choosing retry opens
 * BluetoothOpenActivity with this screen's "parser" extra passed on as "model". This screen then
 * finishes when that activity returns, whatever its result.
 */
package com.obvetro.atendance.bluetooth

import android.bluetooth.BluetoothGatt
import android.os.Bundle
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.LogUtil

class BindSchoolActivity : BaseBleActivity() {
    override fun onCreateCallBack(): BleGattCallback {
        return object : BleGattCallback() {

            override fun onStartConnect() {
                LogUtil.d(this@BindSchoolActivity,"onStartConnect")
            }

            /**
             * A passive disconnect and a failed connect are handled alike: drop the link, then offer the
             * retry dialog.
             */
            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                device: BleDevice,
                gatt: BluetoothGatt,
                status: Int
            ) {
                LogUtil.d(this@BindSchoolActivity,"onDisConnected")
                // Returns early on an active disconnect, such as the one the retry button triggers
                // through BleConnectManager.disConnect, so a requested drop does not reopen the
                // dialog.
                if (isActiveDisConnected) return
                // Disconnecting before the dialog leaves the shared manager with no half-open link
                // when the user retries or cancels.
                BleConnectManager.disConnect()
                showDisconnectTipDialog()
            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                LogUtil.d(this@BindSchoolActivity,"onConnectSuccess")
            }

            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                LogUtil.d(this@BindSchoolActivity,"onConnectFail")
                BleConnectManager.disConnect()
                showDisconnectTipDialog()
            }

        }
    }

    override fun onClickReConnect() {
        val bundle = Bundle()
        // If the "parser" extra is absent, getParcelableExtra yields null and a null "model" is
        // passed on.
        bundle.putParcelable("model", intent.getParcelableExtra("parser"))
        // The result lambda ignores both data and isOk, so any return from BluetoothOpenActivity
        // closes this screen.
        RouterHelper.startActivityForResult(
            this,
            BluetoothOpenActivity::class.java,
            { data, isOk ->
                finish()
            },
            bundle
        )

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addFragment(BindSchoolFragment::class.java)
    }

}
