/*
 * Lets a signed-in agent or admin pick a school and send it to a Bluetooth LE device, then waits
 * for the device's reply. A school list is fetched from the face API according to the user's role
 * and shown in rv. Tapping bind builds a command-36 frame with the chosen schoolId and passes it
 * to write. write first re-subscribes to notifications through sendNotify, then AES-encrypts the
 * frame with the parser's secret key and writes it to the characteristics held by
 * BleConnectManager. Replies are decrypted in onCharacteristicChanged and handed to
 * dataFrameHandler, whose observer clears the loading dialog and isBinding and, on success, closes
 * the activity with RESULT_OK.
 */
package com.obvetro.atendance.bluetooth

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.obvetro.atendance.R
import com.obvetro.atendance.bluetooth.adapter.BindingSchoolAdapter
import com.obvetro.atendance.bluetooth.ble.DataFrame
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.base.LoadingDialog
import com.wellarel.code.network.response.GetSchool
import com.wellarel.code.ui.IOSDialogBuilder
import com.wellarel.code.utils.AESUtil
import com.wellarel.code.utils.LogUtil
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.model.DeviceQrParser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.getAdminSchoolRequest
import com.welverio.smartcampus.common.net.api.getSchoolRequest
import kotlinx.android.synthetic.main.fragment_bind_school.*

class BindSchoolFragment : BaseFragment() {
    // Filled by whichever list request answers last; getAgentData and getAdminData each clear it
    // before refilling it.
    private val schoolBean = mutableListOf<GetSchool>()
    // Comes from the starting intent's "parser" extra; its secretkey is the AES key for outgoing
    // writes and for incoming notifications.
    private var parser: DeviceQrParser? = null
    // Sequence value for outgoing frames, taken from the intent's "sortFlag" extra with 0 as the
    // default.
    private var sortFlag = 0
    override fun onGetLayoutId() = R.layout.fragment_bind_school
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isAgent = LoginUser.isAgent()
        val isAdmin = LoginUser.isAdmin()
        val intent = activity?.intent
        // Extras are read only on API 18 and up, the same gate used around every BLE call here;
        // below it, parser stays null and sortFlag stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            parser = intent?.getParcelableExtra("parser")
            sortFlag = intent?.getIntExtra("sortFlag", 0)!!
        }
        // Subscribes to notifications as soon as the view exists, with no callback, so device
        // replies can arrive before the first bind.
        BleConnectManager.bleDevice?.apply {
            sendNotify(this)
        }
        //有管理员或代理商 且 是代理商或管理员头衔  或仅是代理商头衔 调用代理商
        if ((isAdmin && isAgent) || isAgent) {
            getAgentData()
        } else if (isAdmin) {
            getAdminData()
        }
        // Sub-authority 13 requests the admin list as well, even after one of the calls above;
        // each response replaces schoolBean and the adapter, so whichever arrives last decides the
        // list shown.
        LoginUser.getSubAuthority()?.forEach {
            if (it == 13) getAdminData()
        }
        // The title's left button asks for confirmation and finishes the activity only from the
        // dialog's left action.
        bind_title.getLeftButton().setOnClickListener {
            context?.let {
                IOSDialogBuilder(it)
                    .message("确认取消绑定")
                    .leftClick { activity?.finish() }
                    .create()
                    ?.show()
            }
        }
    }

    // Blocks repeated taps: set when a bind starts, cleared by bindingEnded on a local failure or
    // at the end of onReceiveFrame for any checked frame.
    var isBinding = false
    private var bindingSchoolAdapter: BindingSchoolAdapter? = null
    private fun getAgentData() {
        GlobalApiHolder.faceApi.getAgentSchool(getSchoolRequest(LoginUser.getAgentId()))
            .compose(applyLife())
            .subscribe(
                SimpleSubscriber(context, {
                    // When data is null the adapter becomes null, rv is left without an adapter
                    // and selectPosition below is null.
                    bindingSchoolAdapter = it.data?.let { data -> BindingSchoolAdapter(activity, data) }
                    it.data?.apply {
                        // Each response replaces the contents of schoolBean, and the
                        // adapter's selectPosition is used as an index into this list.
                        schoolBean.clear()
                        schoolBean.addAll(this)
                    }
                    rv?.adapter = bindingSchoolAdapter
                    // A row tap toggles that row's checkbox through the ViewHolder kept in the
                    // view tag, and bind is enabled only while it is checked.
                    rv?.setOnItemClickListener { _, view, _, _ ->
                        var holder = view.tag as BindingSchoolAdapter.ViewHolder
                        holder.cbPingpangball.toggle()
                        bind?.isEnabled = holder.cbPingpangball.isChecked
                    }
                    bind?.setOnClickListener {
                        if (isBinding) {
                            return@setOnClickListener
                        }
                        //绑定了哪个学校
                        val selectPosition = bindingSchoolAdapter?.selectPosition

                        // Set before the delay, so taps during the one-second wait are ignored.
                        isBinding = true
                        activity?.window?.decorView?.postDelayed(
                            {
                                // The frame carries the current sortFlag, command 36 and the
                                // selected school's id as text, or null when nothing is selected.
                                write(
                                    DataFrame.createFrameBytes(
                                        sortFlag,
                                        36,
                                        if (selectPosition != null) schoolBean[selectPosition].schoolId.toString() else null
                                    )
                                )
                            }, 1000
                        )
                    }

                },
                    {
                        showToast(it.message)
                    }
                )
            )
    }

    val TAG = "BindSchoolFragment"
    // Created on first use from the fragment's context; write shows it, and bindingEnded, any
    // checked reply frame and onDestroy dismiss it.
    val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(context!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog.dismiss()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BleConnectManager.bleDevice?.let {
                // Unsubscribes from the same service and notify characteristic that sendNotify
                // subscribed to.
                BleManager.getInstance().stopNotify(
                    it,
                    BleConnectManager.targetService?.uuid.toString(),
                    BleConnectManager.notifyCharacteristic?.uuid.toString()
                )
            }
        }
    }

    /** A write that failed or was refused: the dialog goes and the bind button works again. */
    private fun bindingEnded() {
        loadingDialog.dismiss()
        isBinding = false
    }

    // Runs only while BleConnectManager holds a device; otherwise the frame is dropped.
    internal fun write(byteArray: ByteArray) {
        val bd = BleConnectManager.bleDevice ?: return
        // Re-subscribes to notifications before each write and does the rest in the callback,
        // which sendNotify invokes with true on success and on failure alike.
        sendNotify(bd) { isSuccess ->
            if (view == null) {
                return@sendNotify
            }
            loadingDialog.show()
            // Raised after byteArray was built, so it only affects the next frame: a first attempt
            // starting from 0 sends 0, and a retry then sends 1.
            sortFlag++
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // The key is the parser's secretkey, or an empty string when parser or its key is
                // null; onCharacteristicChanged uses the same rule, so both directions share one
                // key.
                val ptr = if (parser == null) "" else parser!!.secretkey ?: ""
                val encrypt = AESUtil.aesEncrypt2(byteArray, ptr)
                LogUtil.d(
                    TAG, "write: " + encrypt.contentToString()
                )
                // Both characteristics are required; without them the user is told to set up again
                // on another phone and the bind is released.
                if (BleConnectManager.writeCharacteristics == null ||
                    BleConnectManager.notifyCharacteristic == null
                ) {
                    ToastUtils.showToast("网络设置异常，请更换手机重新设置！")
                    bindingEnded()
                    return@sendNotify
                }

                // Writes to targetService's write characteristic; on success only a log follows,
                // and the dialog stays up until a reply frame arrives.
                BleManager.getInstance().write(
                    BleConnectManager.bleDevice,
                    BleConnectManager.targetService?.uuid.toString(),
                    BleConnectManager.writeCharacteristics?.uuid.toString(),
                    AESUtil.aesEncrypt2(byteArray, ptr),
                    object : BleWriteCallback() {
                        override fun onWriteSuccess(
                            current: Int,
                            total: Int,
                            justWrite: ByteArray
                        ) {
                            LogUtil.d(
                                TAG,
                                "[onWriteSuccess]:" + AESUtil.aesEncrypt2(byteArray, ptr)
                                    .contentToString()
                            )
                        }

                        override fun onWriteFailure(exception: BleException) {
                            LogUtil.d(
                                TAG,
                                "[onWriteFailure]:" + AESUtil.aesEncrypt2(byteArray, ptr)
                                    .contentToString() + exception
                            )
                            bindingEnded()
                        }
                    }
                )
            }
        }
    }

    // Enables notifications on targetService's notify characteristic for bd; write uses the
    // optional isSuccess callback to run only after the subscription attempt has finished.
    private fun sendNotify(bd: BleDevice, isSuccess: ((Boolean) -> Unit)? = null) {
        LogUtil.d(TAG, "sendNotify:$bd")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BleManager.getInstance().notify(
                bd,
                BleConnectManager.targetService?.uuid.toString(),
                BleConnectManager.notifyCharacteristic?.uuid.toString(),
                object : BleNotifyCallback() {
                    override fun onNotifySuccess() {
                        LogUtil.d(TAG, "[onNotifySuccess]已经成功打开通知")
                        isSuccess?.invoke(true)
                    }

                    override fun onNotifyFailure(exception: BleException) {
                        LogUtil.d(TAG, "[onNotifyFailure]$exception")
                        // Failure also reports true, so write goes ahead after a failed subscribe.
                        isSuccess?.invoke(true)
                    }

                    override fun onCharacteristicChanged(data: ByteArray) {
                        val ptr = if (parser == null) "" else parser!!.secretkey ?: ""
                        val decrypt = AESUtil.aesDecrypt2(data, ptr)
                        Log.d(TAG, "onCharacteristicChanged: 接收到通知： ${decrypt.contentToString()}")
                        // Decrypted bytes go to dataFrameHandler, whose observer below acts on the
                        // frames it hands back.
                        dataFrameHandler.onReceive(decrypt)
                    }
                }
            )
        }
    }


    internal var dataFrameHandler = DataFrame.DataFrameHandler(object :
        DataFrame.DataFrameObserver {
        override fun onReceiveFrame(frame: DataFrame) {
            // Frames that fail checkData are ignored, which leaves the loading dialog and
            // isBinding as they were.
            if (frame.checkData()) {
                LogUtil.d(TAG, "[onReceiveFrame]接收到完整数据：$frame")
                val data = frame.singleData
                // A negative single byte with a nonzero length counts as a device error; this
                // dismisses the loading dialog and clears isBinding before returning.
                if (data < 0 && frame.dataLength > 0) {
                    ToastUtils.showToast("发送失败", Toast.LENGTH_SHORT)
                    Log.e(TAG, "onReceiveFrame: 获取数据失败 cmd:${frame.cmd}")
                    activity?.runOnUiThread { bindingEnded() }
                    return
                }
                // UI work is posted with runOnUiThread; any valid frame dismisses the dialog,
                // whatever its command.
                activity?.runOnUiThread {
                    loadingDialog.dismiss()
                    when (frame.cmd) {
                        36 -> {
                            // For command 36, only data byte 49 gets a toast, saying the network
                            // is unreachable; every value is logged.
                            if (data == 49.toByte()) {
                                Toast.makeText(
                                    context, "连接的网络不通，请检查后重试", Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                            Log.d(TAG, "onReceiveFrame: 发送待绑定学校返回： data:" + frame.singleData.toInt())
                        }
                        37 -> {
                            // For command 37, byte 50 shows a bind-failed toast. Byte 49 shows the
                            // centred mtoast layout and a success toast, then finishes the
                            // activity with RESULT_OK.
                            if (data == 50.toByte()) {
                                Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show()
                            }
                            if (data == 49.toByte()) {
                                val v = LayoutInflater.from(context)
                                    .inflate(R.layout.mtoast, null)
                                val toast = Toast(context)
                                toast.setGravity(Gravity.CENTER, 0, 0)
                                toast.view = v
                                toast.show()
                                showToast("绑定成功")
                                activity?.apply {
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            }
                            Log.d(TAG, "onReceiveFrame: 绑定学校返回： data:" + frame.singleData.toInt())
                        }
                    }
                    // Cleared for every frame that gets this far, including unknown commands, so
                    // bind can be tapped again.
                    isBinding = false
                }
            }
        }

    })

    //管理员获取
    private fun getAdminData() {
        // Without userInfo no request is made and the list stays empty.
        if (LoginUser.userInfo != null) {
            GlobalApiHolder.faceApi.getAdimnSchool(getAdminSchoolRequest(LoginUser.getRuserId()))
                .compose(applyLife())
                .subscribe(
                    SimpleSubscriber(context, {
                        bindingSchoolAdapter = it.data?.let { data -> BindingSchoolAdapter(activity, data) }
                        it.data?.apply {
                            schoolBean.clear()
                            schoolBean.addAll(this)
                        }
                        rv?.adapter = bindingSchoolAdapter
                        rv?.setOnItemClickListener { _, view, _, _ ->
                            var holder = view.tag as BindingSchoolAdapter.ViewHolder
                            holder.cbPingpangball.toggle()
                            bind?.isEnabled = holder.cbPingpangball.isChecked
                        }
                        bind?.setOnClickListener {
                            if (isBinding) {
                                return@setOnClickListener
                            }
                            isBinding = true
                            val selectPosition = bindingSchoolAdapter?.selectPosition
                            // Builds the same command-36 frame as the agent path, from the current
                            // sortFlag and the selected schoolId.
                            val bytes = DataFrame.createFrameBytes(
                                sortFlag,
                                36,
                                if (selectPosition != null) schoolBean[selectPosition].schoolId.toString() else null
                            )
                            // This path writes at once, without the one-second delay of the
                            // agent path.
                            write(bytes)

                        }

                    },
                        {
                            // Request errors are shown as a toast with the error's message.
                            showToast(it.message)
                        })
                )
        }
    }

}
