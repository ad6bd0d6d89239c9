// Stand-in for FastBle (com.clj.fastble), which the Maven registry here does not serve; see BleManager.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** The outcome of a write: packet current of total written, or the failure. */
public abstract class BleWriteCallback {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
