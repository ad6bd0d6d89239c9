/*
 * Base activity that ties a screen to the shared BLE link. Each subclass builds one
 * BleGattCallback, which is handed to BleConnectManager on resume and removed on destroy. When a
 * subclass calls showDisconnectTipDialog, the right button drops the link and calls
 * onClickReConnect a second later, and the left button closes the screen.
 */
package com.obvetro.atendance.bluetooth

import com.clj.fastble.callback.BleGattCallback
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.ui.IOSDialogBuilder

abstract class BaseBleActivity : BaseActivity() {


    /**
     * Lazy, so the abstract factory runs after subclass construction and every resume re-registers
     * the same instance.
     */
    val callBack by lazy {
        onCreateCallBack()
    }


    abstract fun onCreateCallBack(): BleGattCallback

    override fun onResume() {
        super.onResume()
        BleConnectManager.setCallBack(callBack)
    }

    override fun onDestroy() {
        super.onDestroy()
        BleConnectManager.removeCallBack()
    }

    fun showDisconnectTipDialog() {
        if (!isActivityDestroyed) {
            IOSDialogBuilder(this)
                .rightText("重试")
                .rightClick {
                    BleConnectManager.disConnect()
                    // Posted on the decor view, so onClickReConnect runs on the main thread one
                    // second after the disconnect is requested.
                    window.decorView.postDelayed({
                        onClickReConnect()
                    }, 1000)
                }
                .message("设备连接已断开")
                .leftText("取消")
                .leftClick {
                    finish()
                }
                .create().show()
        }
    }

    abstract fun onClickReConnect()

}
