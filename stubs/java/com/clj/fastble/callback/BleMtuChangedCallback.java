// Stand-in for FastBle (com.clj.fastble), which the Maven registry here does not serve; see BleManager.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** The MTU agreed with the peer, or the failure to agree one. */
public abstract class BleMtuChangedCallback {
    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
