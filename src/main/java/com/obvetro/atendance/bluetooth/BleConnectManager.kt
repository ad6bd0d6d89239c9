/*
 * Process-wide holder for one BLE connection made through FastBle's BleManager. connect records
 * the MAC and device, and later calls reuse them to disconnect, reconnect or swap the GATT
 * callback, so that the resumed activity receives connection events. The characteristic, service
 * and isReset fields are not read or written by the methods here.
 */
package com.obvetro.atendance.bluetooth

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.data.BleDevice

object BleConnectManager {
    private var mac: String? = null
    var writeCharacteristics: BluetoothGattCharacteristic? = null
    var notifyCharacteristic: BluetoothGattCharacteristic? = null
    var targetService: BluetoothGattService? = null
    var bleDevice: BleDevice? = null
    var isReset: Int? = 0

    fun connect(mac: String?, bleDevice: BleDevice?, callBack: BleGattCallback) {
        mac?.let {
            // A null MAC does nothing. An already connected MAC is skipped, leaving the stored
            // device and callback unchanged.
            if (!BleManager.getInstance().isConnected(mac)) {
                this.mac = mac
                this.bleDevice = bleDevice
                BleManager.getInstance().connect(it, callBack)
            }
        }
    }

    fun setCallBack(callBack: BleGattCallback) {
        // The callback is swapped only while connected, and the old one is removed first so a
        // single callback receives events. When disconnected, the new callback is not registered.
        if (BleManager.getInstance().isConnected(bleDevice)) {
            BleManager.getInstance().removeConnectGattCallback(bleDevice)
            BleManager.getInstance().getBleBluetooth(bleDevice).addConnectGattCallback(callBack)
        }
    }

    fun removeCallBack() {
        BleManager.getInstance().removeConnectGattCallback(bleDevice)
    }

    fun disConnect() {
        bleDevice?.let {
            BleManager.getInstance().disconnect(bleDevice)
        }
    }

    fun reConnect(callBack: BleGattCallback) {
        // Reuses the MAC and device stored by the last connect call; if connect never ran, the MAC
        // is null and nothing happens.
        connect(mac,bleDevice,callBack)
    }

}
