// Stand-in for FastBle (com.clj.fastble), which the Maven registry here does not serve; see BleManager.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** Notifications of one characteristic: subscribed, refused, and each value the peer sends. */
public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
