/*
 * Turns a camera QR scan into one of two flows: activating a card or setting up a device over
 * Bluetooth. The scan callback is registered in onCreate and reads the query part of the scanned
 * text. A card code first checks the current class and then asks PickupViewModel for the card
 * status; when that result arrives, an observer set up in onViewCreated opens the activation
 * screen using the stored card fields. A device code opens a Bluetooth screen chosen by whether
 * the adapter is on. Camera permission and the flash button are handled on resume and when the
 * view is built.
 */
package com.welverio.smartcampus.teacher.mine

import com.uuzuche.lib_zxing.activity.CaptureFragment
import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.showToast
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.permission.PermissionDialog
import com.welverio.smartcampus.common.feature.permission.PermissionDialogBuilder
import com.welverio.smartcampus.common.model.DeviceQrParser
import com.welverio.smartcampus.viewmodel.PickupViewModel
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.uuzuche.lib_zxing.camera.CameraManager
import com.uuzuche.lib_zxing.camera.PreviewCallback
import dagger.hilt.android.AndroidEntryPoint
import unnamed.observe

@AndroidEntryPoint(CaptureFragment::class)
class TScanFragment : Hilt_TScanFragment() {

    /**
     * Scoped to this fragment, so its observers and pending status request go away with it.
     */
    private val pickupViewModel: PickupViewModel by viewModels()
    /**
     * Runs its body only on the first access, made from onResume once the view exists; later
     * resumes do nothing, so the light listener is registered once per fragment instance.
     */
    val init by lazy {
        CameraManager.get().previewCallback.setOnLightWeakListener(object :
            PreviewCallback.OnLightWeakListener {
            override fun onLightChanged(bIsLight: Boolean) {
                // Keeps the flash button shown while the flash is on, even if the callback reports
                // false, so the light can still be switched off.
                requireView().findViewById<TextView>(R.id.flash_view).isVisible =
                    bIsLight || CodeUtils.isFlashOn()
            }
        })
        // Wait until the camera framing rect is ready
        requireView().findViewById<TextView>(R.id.flash_view).post(object : Runnable {
            override fun run() {
                // Re-posts itself every 20 ms until the framing rect exists; it stops if the view
                // has been destroyed, so the loop does not outlive the view.
                if (CameraManager.get().framingRect == null && view != null) {
                    view?.findViewById<TextView>(R.id.flash_view)?.postDelayed(this, 20)
                }
            }
        })
    }

    /**
     * Every result that is not a card or device code shows an error toast and leaves the screen,
     * so the scanner never stays open after a bad scan.
     */
    private val resultCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            // A result needs a query part, for example "...?cardNo=1&code=2"; text without "?" is
            // rejected at this point.
            if (TextUtils.isEmpty(result) || !result.contains("?")) {
                requireContext().showToast(R.string.active_scan_error)
                requireActivity().onBackPressed()
                return
            }
            val values = result.split("?")
            if (values.size > 1) {
                val result2Map = HashMap<String, String>()
                // Pairs are split on "&" and then "=", keeping only the first two pieces, so
                // "k=v=w" stores k to v. A repeated key keeps its last value.
                for (temp in values[1].split("&")) {
                    if (temp.contains("=")) {
                        val params = temp.split("=")
                        if (params.size >= 2) {
                            result2Map[params[0]] = params[1]
                        }
                    }
                }
                // A card code needs both cardNo and code to be non-empty. These are stored before
                // the status check because startActivation reads them later.
                if (!TextUtils.isEmpty(result2Map["cardNo"]) && !TextUtils.isEmpty(result2Map["code"])) {
                    cardNo = result2Map["cardNo"]!!
                    cardCode = result2Map["code"]!!
                    detectionCardStatus()
                } else if (!TextUtils.isEmpty(result2Map["a"]) && !TextUtils.isEmpty(result2Map["b"]) && !TextUtils.isEmpty(
                        result2Map["c"]
                    ) && !TextUtils.isEmpty(result2Map["d"])
                ) {
                    var isOpen: Int? = null
                    val subAuthority = LoginUser.getSubAuthority()
                    if (subAuthority != null) {
                        // isOpen is 13 only if the sub-authority list contains 13; otherwise it
                        // stays null.
                        isOpen =
                            subAuthority.firstOrNull { it == 13 }
                    }
                    if (LoginUser.isAdmin() || LoginUser.isAgent() || isOpen != null && isOpen == 13) {
                        val deviceModel = DeviceQrParser.parse(result)
                        // The device flow only goes ahead when all four parsed fields are present.
                        // Otherwise a toast is shown and the scanner stays open.
                        if (deviceModel.devicemac != null && deviceModel.networkmask != null && deviceModel.deviceserial != null && deviceModel.secretkey != null) {
                            openBluetooth(result)
                        } else {
                            requireContext().showToast("目前只支持扫描设备二维码")
                        }
                    } else {
                        requireContext().showToast(R.string.active_scan_error)
                        requireActivity().onBackPressed()
                    }
                } else {
                    requireContext().showToast(R.string.active_scan_error)
                    requireActivity().onBackPressed()
                }
            } else {
                requireContext().showToast(R.string.active_scan_error)
                requireActivity().onBackPressed()
            }
        }

        // A failed analysis closes the screen without a message.
        override fun onAnalyzeFailed() {
            requireActivity().onBackPressed()
        }
    }
    /**
     * Set only by a valid card scan. startActivation depends on that ordering, because reading
     * these before assignment throws.
     */
    lateinit var cardNo: String
    lateinit var cardCode: String
    private var isInit = false
    internal val permissionDialog: PermissionDialog by lazy {
        PermissionDialogBuilder(requireContext()).create()
    }
    private val rxPermissions: RxPermissions by lazy {
        RxPermissions(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAnalyzeCallback(resultCallback)
    }

    override fun onResume() {
        super.onResume()
        // Asks only when the camera permission is missing; a grant does nothing further. If the
        // user denies but a rationale could be shown, the screen is left. If no rationale is
        // shown, the dialog is shown instead, and its cancel button leaves the screen.
        if (!rxPermissions.isGranted(Manifest.permission.CAMERA)) {
            rxPermissions
                .requestEach(Manifest.permission.CAMERA)
                .subscribe { permission ->
                    if (!permission.granted) {
                        if (permission.shouldShowRequestPermissionRationale) {
                            requireActivity().onBackPressed()
                        } else {
                            permissionDialog.apply {
                                cancelClick = {
                                    requireActivity().onBackPressed()
                                }
                                permissionName = permission.name
                            }.show()
                        }
                    }
                }
        }
        // Reading the property runs the lazy body on the first resume, after the view exists,
        // because the body calls requireView.
        init
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the listener on the shared CameraManager so later preview frames cannot call back
        // into a destroyed fragment.
        CameraManager.get().previewCallback.setOnLightWeakListener(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment instance can outlive its view, so observers are set up only on the first
        // view creation; click handlers are set on every new view.
        initViews()
        if (!isInit) {
            initViewModel()
            isInit = true
        }
    }

    private fun initViewModel() {
        pickupViewModel.apply {
            // A status result moves on to activation; an error message shows a toast and closes
            // the scanner.
            this@TScanFragment.observe(getActiveCardStatusResult) {
                startActivation()
            }
            this@TScanFragment.observe(cardStatusErrorMsg) {
                requireContext().showToast(it)
                requireActivity().onBackPressed()
            }
        }
    }

    private fun initViews() {
        requireView().findViewById<ImageView>(R.id.backIv).setOnClickListener {
            requireActivity().onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.flash_view).setOnClickListener {
            // The toggle runs 20 ms after the tap and checks that the view still exists. The
            // selected state records whether the light is on: if it is selected, the light is
            // turned off, otherwise on, and then the state flips.
            requireView().findViewById<TextView>(R.id.flash_view).postDelayed(object : Runnable {
                override fun run() {
                    if (null != view) {
                        if (requireView().findViewById<TextView>(R.id.flash_view).isSelected) {
                            CodeUtils.isLightEnable(false)
                            requireView().findViewById<TextView>(R.id.flash_view).text = "轻触照明"
                        } else {
                            CodeUtils.isLightEnable(true)
                            requireView().findViewById<TextView>(R.id.flash_view).text = "轻触关闭"
                        }
                        requireView().findViewById<TextView>(R.id.flash_view).isSelected =
                            !requireView().findViewById<TextView>(R.id.flash_view).isSelected
                    }
                }
            }, 20)

        }
    }

    private fun detectionCardStatus() {
        // A missing class or a cid of 0 blocks activation. A toast is shown and the scanner stays
        // open, with no request sent.
        if ((pickupViewModel.getCurrentClass()?.cid ?: 0L) == 0L) {
            requireContext().showToast("您未加入班级，无法激活授权卡")
            return
        }
        // The request waits until the lifecycle is at least STARTED, so a scan handled while
        // paused is delayed rather than lost.
        lifecycleScope.launchWhenStarted {
            pickupViewModel.startGetActiveCardStatus(requireContext(), cardNo)
        }
    }

    private fun startActivation() {
        // Reads cardNo and cardCode from the scan, plus product details the view model holds after
        // the status request.
        findNavController().navigate(
            R.id.action_TScanFragment_to_TActivationFragment, bundleOf(
                "card_no" to cardNo,
                "card_code" to cardCode,
                "product_name" to pickupViewModel.productName,
                "product_type" to pickupViewModel.productType,
            )
        )
    }

    private fun openBluetooth(code: String) {
        val bundle = Bundle()
        // The scanned text is parsed a second time to build the Parcelable model passed to the
        // next screen; pagescan is set to 1.
        bundle.putParcelable("model", DeviceQrParser.parse(code))
        bundle.putInt("pagescan", 1)
        val bluetoothManager =
            requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val blueToothAdapter = bluetoothManager.adapter
        // An enabled adapter goes straight to the blue_scan route; otherwise open_bluetooth gets
        // the same bundle.
        if (blueToothAdapter.isEnabled) {
            ToastUtils.showToast("已经开启蓝牙")
            RouterHelper.startActivity(this, "blue_scan", bundle)
        } else {
            ToastUtils.showToast("还没有开启蓝牙")
            RouterHelper.startActivity(this, "open_bluetooth", bundle)
        }
    }
}
