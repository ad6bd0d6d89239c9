// Stand-in for FastBle (com.clj.fastble), which the Maven registry here does not serve; see BleManager.
package com.clj.fastble.bluetooth;

import com.clj.fastble.callback.BleGattCallback;

/** One open connection; its callback hears of the connection's end. */
public class BleBluetooth {
    private BleGattCallback callback;

    public BleBluetooth(BleGattCallback callback) {
        this.callback = callback;
    }

    public synchronized void addConnectGattCallback(BleGattCallback callback) {
        this.callback = callback;
    }

    public synchronized void removeConnectGattCallback() {
        callback = null;
    }

    public synchronized BleGattCallback getCallback() {
        return callback;
    }
}
