/*
 * Hosts a QR-code scanning fragment and routes each decoded text by its query parameters. The scan
 * callback splits the text after "?" into key/value pairs. A cardNo plus code pair leads to card
 * activation, either through the activation center or through a server card-status query followed
 * by the confirmation screen. An a/b/c/d set sends the full scanned text back to the caller as a
 * successful scan result, for admins, agents or holders of the needed sub-authority. Intent extras
 * read in onCreate are kept in fields that steer this routing and are echoed back in the result,
 * and camera permission is requested on create and rechecked on restart.
 */
package com.obvetro.atendance.bluetooth

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Window

import com.obvetro.atendance.R
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.TitleBar
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.permission.PermissionDialogBuilder
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.node.ActiveUserInfo
import com.welverio.smartcampus.common.net.api.node.CardBean
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.uuzuche.lib_zxing.activity.CodeUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ScanActivity : BaseActivity() {
    private val TAG = "ScanActivity"
    /**
     * Assigned only on API 18 and above, through BluetoothManager; it stays null on older devices.
     */
    private var mBluetoothAdapter: BluetoothAdapter? = null
    /**
     * Becomes true only when the intent carries ActiveUserInfo; in that mode only cardNo/code
     * codes are accepted and a/b/c/d codes are rejected.
     */
    private var isActiveCard = false
    private var isGoActiveCenter = false
    /**
     * These user fields feed queryCardStatus and CardBean; without ActiveUserInfo they keep their
     * defaults of "" and 0L.
     */
    private var activeUserName = ""
    private var activeUserId = 0L
    private var activeUserSchoolId = 0L
    private var activeType = ""
    /**
     * These are copied from intent extras and returned unchanged under the same keys by
     * bluetooth().
     */
    var net = 0
    var page = 0
    var add = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to run before content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        titleBar.setTitleTextColor(resources.getColor(R.color.white))
        net = intent.getIntExtra("restnet", 0)
        page = intent.getIntExtra("pagescan", 0)
        add = intent.getIntExtra("adddevice", 0)

        //初始化蓝牙适配器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            val bluetoothManager =
                getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            mBluetoothAdapter = bluetoothManager.adapter
        } else {
            ToastUtils.showToast("请将手机api版本升级到4.3以上")
        }
        val fragment = CustomCaptureFragment()
        // Fragment arguments must be set before the fragment is added, and the callback is
        // attached before commit so decoded results reach analyzeCallback.
        CodeUtils.setFragmentArgs(fragment, R.layout.my_camera)
        fragment.analyzeCallback = analyzeCallback
        supportFragmentManager.beginTransaction().replace(R.id.fl_my_container, fragment).commit()
        getIntentData()

        // Only denied results react. When a rationale should still be shown, the screen closes;
        // otherwise the permission dialog opens, naming the denied permission.
        if (!rxPermissions.isGranted(Manifest.permission.CAMERA)) {
            rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(object :
                Consumer<Permission> {
                override fun accept(permission: Permission?) {
                    if (permission != null && !permission.granted) {
                        if (permission.shouldShowRequestPermissionRationale) {
                            finish()
                        } else {
                            permissionDialog.setPermissionName(permission.name)
                            permissionDialog.show()
                        }
                    }
                }
            })
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Coming back without camera permission, for example from the dialog or from settings,
        // closes the screen.
        if (!rxPermissions.isGranted(Manifest.permission.CAMERA)) {
            finish()
        }
    }

    private fun getIntentData() {
        // activeUserName falls back to "" when the parcel holds null.
        val activeUserInfo = intent.getParcelableExtra<ActiveUserInfo>("active_user_info")
        if (activeUserInfo != null) {
            activeUserName = activeUserInfo.activeUserName ?: ""
            activeUserId = activeUserInfo.activeUserId
            activeUserSchoolId = activeUserInfo.activeUserSchoolId
            activeType = activeUserInfo.activeType
            isActiveCard = true
        }
        isGoActiveCenter = intent.getBooleanExtra("go_active_center", false)
    }

    /**
     * 蓝牙连接，搜索页面传入二维码信息
     * @param qrCodeInfo
     */
    private fun bluetooth(qrCodeInfo: String) {
        // The result uses the CodeUtils extras with RESULT_SUCCESS and the whole scanned text, not
        // only its query part.
        val resultIntent = Intent()
        val bundle = Bundle()
        bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS)
        bundle.putString(CodeUtils.RESULT_STRING, qrCodeInfo)
        bundle.putInt("restnet", net)
        bundle.putInt("pagescan", page)
        bundle.putInt("adddevice", add)
        resultIntent.putExtras(bundle)
        this.setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * @param paramMap(key=cardNo,code)
     */
    private fun activeCard(paramMap: HashMap<String, String>) {
        // Spaces are stripped from the card number, so "1234 5678" becomes "12345678", while the
        // code passes unchanged. The callers check beforehand that both keys are non-empty.
        val cardNo: String = paramMap["cardNo"]!!.replace(" ", "")
        val code: String = paramMap["code"]!!
        // With go_active_center set, cardNo and code are ignored and no status query is made.
        if (isGoActiveCenter) {
            goActiveCenter()
        } else {
            detectionCardStatus(cardNo, code)
        }
    }

    /**
     * 检测卡状态
     */
    private fun detectionCardStatus(cardNo: String, code: String) {
        // The query runs on the io scheduler and is observed on the main thread. A null data field
        // does nothing and leaves the scanner open, while an error shows its message and closes
        // the screen.
        GlobalApiHolder.activeCardApi.queryCardStatus(
            cardNo,
            activeUserId,
            activeUserSchoolId,
            activeType
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SimpleSubscriber(this, { resultModel ->
                resultModel?.data?.let {
                    goOkActive(it.prdType, cardNo, code, it.prdName)
                }
            }, {
                ToastUtils.showToast(it.message.toString())
                finish()
            }))
    }

    /**
     * 跳转到激活中心
     */
    private fun goActiveCenter() {
        // The result callback is empty, and this activity finishes right after launching the
        // activation center.
        RouterHelper.startActivityForResult(this, "activation_center", { _, _ -> })
        finish()
    }

    /**
     * 跳转到卡类号码检测成功页面
     * @param cardNo 卡号码
     * @param code 激活码
     * @param prdName 卡类名
     */
    private fun goOkActive(prdType: String, cardNo: String, code: String, prdName: String) {
        val bundle = Bundle()
        // The CardBean flag is true when activeType is non-empty. The school id is narrowed with
        // toInt, which keeps only the low 32 bits of larger values.
        bundle.putParcelable(
            "card_bean",
            CardBean(
                prdType,
                cardNo,
                code,
                activeUserId,
                activeUserName,
                !TextUtils.isEmpty(activeType),
                prdName,
                activeUserSchoolId.toInt()
            )
        )
        // This activity passes the confirmation screen's result intent upward and finishes only
        // when that screen reports success; otherwise it stays open.
        RouterHelper.startActivityForResult(this, "ok_active_activity", { resultIntent, isOk ->
            if (isOk) {
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }, bundle)
    }

    private val analyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            // Only the segment after the first "?" is parsed. For example, "x?cardNo=12
            // 34&code=ab" yields cardNo to "12 34" and code to "ab". A pair like "k=v=w" keeps
            // "v", a repeated key keeps its last value, values are not URL-decoded, and pairs
            // without "=" are dropped.
            if (!TextUtils.isEmpty(result) && result.contains("?")) {
                val resultArr = result.split("?")
                if (resultArr.size > 1) {
                    val param = resultArr[1]  //二维码参数
                    val paramMap = HashMap<String, String>()
                    val params = param.split("&")  //参数组

                    //结果集，拆分成map
                    for (str in params) {
                        if (str.contains("=")) {
                            val subParam = str.split("=")
                            if (subParam.size >= 2) {
                                paramMap[subParam[0]] = subParam[1]
                            }
                        }
                    }
                    if (isActiveCard) {
                        if (!TextUtils.isEmpty(paramMap["cardNo"]) && !TextUtils.isEmpty(paramMap["code"])) {
                            activeCard(paramMap)
                        } else {
                            ToastUtils.showToast("二维码有误，请重新扫码激活")
                            finish()
                        }
                    } else {
                        //卡号与激活码齐全时激活卡
                        if (!TextUtils.isEmpty(paramMap["cardNo"]) && !TextUtils.isEmpty(paramMap["code"])) {
                            activeCard(paramMap)
                        } else if (!TextUtils.isEmpty(paramMap["a"]) && !TextUtils.isEmpty(paramMap["b"]) && !TextUtils.isEmpty(paramMap["c"]) && !TextUtils.isEmpty(paramMap["d"])) {
                            // For other users, a null sub-authority list counts as not having the
                            // permission.
                            if (LoginUser.isAdmin() || LoginUser.isAgent()) {
                                bluetooth(result)
                            } else {
                                // 需要子权限 13
                                val hasDhkh =
                                    LoginUser.getSubAuthority()?.any { x -> x == 13 }
                                        ?: false
                                if (hasDhkh) {
                                    bluetooth(result)
                                } else {
                                    ToastUtils.showToast("二维码有误，请重新扫码激活")
                                    finish()
                                }
                            }
                        } else {
                            ToastUtils.showToast("二维码有误，请重新扫码激活")
                            finish()
                        }
                    }
                }
            } else {
                ToastUtils.showToast("二维码有误，请重新扫码激活")
                finish()
            }
        }

        // A failed decode still returns RESULT_OK. Failure shows only through RESULT_FAILED and an
        // empty string, and this result carries no restnet, pagescan or adddevice extras.
        override fun onAnalyzeFailed() {
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED)
            bundle.putString(CodeUtils.RESULT_STRING, "")
            resultIntent.putExtras(bundle)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }


    /**
     * Both objects are built lazily, on first use inside onCreate or onRestart, once the activity
     * instance exists.
     */
    private val rxPermissions by lazy { RxPermissions(this) }
    private val permissionDialog by lazy {
        PermissionDialogBuilder(this).create()
    }

    override fun useTransStatusBar() = true
}
