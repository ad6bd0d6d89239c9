/*
 * Scans a QR code with the camera, takes cardNo and code from the scanned text's query string,
 * asks PickupViewModel for the card's activation status and, when it succeeds, hands the card and
 * product details to the activity-scoped PPickupShareViewModel before navigating to
 * PChoosePickupFragment. The scan callback is registered in onCreate, the camera permission is
 * checked on every onResume, and the flash-button setup runs once through a lazy property.
 * Unparseable scans, failed analysis, status errors and refused permission all navigate back.
 * cardNo and cardCode are written by the scan callback and read when the status result arrives.
 */
package com.welverio.smartcampus.parent.mine

import com.uuzuche.lib_zxing.activity.CaptureFragment
import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.showToast
import com.welverio.smartcampus.common.feature.permission.PermissionDialogBuilder
import com.welverio.smartcampus.viewmodel.PickupViewModel
import com.tbruyelle.rxpermissions2.RxPermissions
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.uuzuche.lib_zxing.camera.CameraManager

import dagger.hilt.android.AndroidEntryPoint

import unnamed.observe

@AndroidEntryPoint(CaptureFragment::class)
class PScanFragment : Hilt_PScanFragment() {

    /**
     * Reading either value before a scan has set it throws UninitializedPropertyAccessException.
     */
    lateinit var cardNo: String
    lateinit var cardCode: String
    private var isInit = false
    /**
     * Activity-scoped, so the values written in startChoosePickup outlive this fragment after
     * navigation.
     */
    private val shareModel: PPickupShareViewModel by activityViewModels()
    private val pickupViewModel : PickupViewModel by viewModels()
    /**
     * Evaluated only on the first onResume, so the light listener is attached once per fragment
     * instance; it shows flash_view when the callback passes true or the flash is already on, and
     * hides it otherwise.
     */
    val init by lazy {
        val app = CameraManager.get()
        val pc = app.previewCallback
        pc.setOnLightWeakListener { isLight ->
            val v = requireView().findViewById<TextView>(R.id.flash_view)
            v.visibility = if (isLight || CodeUtils.isFlashOn()) View.VISIBLE else View.GONE
        }
        requireView().findViewById<TextView>(R.id.flash_view).post(object : Runnable {
            override fun run() {
                val manager = CameraManager.get()
                val rect = manager.getFramingRect()
                // Polls every 20 ms while the framing rect is not yet computed and the view still
                // exists; once the rect is available or the view is gone, the loop stops.
                if (rect == null && view != null) {
                    requireView().findViewById<TextView>(R.id.flash_view).postDelayed(this, 20)
                } else {
                    if (view == null) return
                }
            }
        })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // resultCallback is initialised during construction, so it is non-null here even though it
        // is declared below.
        setAnalyzeCallback(resultCallback)
    }

    private val resultCallback = object : CodeUtils.AnalyzeCallback{
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            // The scanned content carries cardNo and code as query parameters
            if (!TextUtils.isEmpty(result) && result.contains("?")) {
                // For "a?cardNo=123&code=ab", arr[1] is "cardNo=123&code=ab", which yields the map
                // {cardNo=123, code=ab}; any text after a second '?' is ignored.
                val arr = result.split("?")
                if (arr.size > 1) {
                    val params = arr[1]
                    val paramArr = params.split("&")
                    val map = HashMap<String, String>()
                    paramArr.forEach {
                        if (it.contains("=")) {
                            // A value containing '=' is cut at that '=', so "code=a=b" stores "a";
                            // a repeated key overwrites the earlier value.
                            val t = it.split("=")
                            if (t.size >= 2) {
                                map[t[0]] = t[1]
                            }
                        }
                    }
                    // Both keys must be present and non-empty; otherwise control falls through to
                    // the error toast and back navigation.
                    if (!TextUtils.isEmpty(map["cardNo"]) && !TextUtils.isEmpty(map["code"])) {
                        cardNo = map["cardNo"]!!
                        cardCode = map["code"]!!
                        detectionCardStatus()
                        return
                    }
                }
            }
            requireContext().showToast(R.string.active_scan_error)
            requireActivity().onBackPressed()
        }

        override fun onAnalyzeFailed() {
            requireActivity().onBackPressed()
        }

    }
    private val permissionDialog by lazy {
        PermissionDialogBuilder(requireContext()).create()
    }
    private val rxPermissions by lazy {
        RxPermissions(this)
    }
    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
        // A denial that can still be asked again goes straight back; a permanent denial (no
        // rationale) shows the permission dialog, whose cancel also goes back.
        if (!rxPermissions.isGranted(Manifest.permission.CAMERA)) {
            rxPermissions.requestEach(Manifest.permission.CAMERA)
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
                                show()
                            }
                        }
                    }
                }
        }
        init
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the listener from the shared CameraManager so it no longer calls requireView on
        // a destroyed fragment.
        CameraManager.get().previewCallback.setOnLightWeakListener(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isInit keeps the observers from being registered again when the view is recreated;
        // click handlers are set on every new view.
        initViews()
        if (!isInit) {
            initViewModel()
            isInit = true
        }
    }

    private fun initViewModel() {
        pickupViewModel.apply {
            // The success result triggers navigation; an error message is shown as a toast, then
            // the screen closes.
            observe(getActiveCardStatusResult) {
                startChoosePickup()
            }
            observe(cardStatusErrorMsg) { msg ->
                requireContext().showToast(msg)
                requireActivity().onBackPressed()
            }
        }
    }

    private fun initViews() {
        requireView().findViewById<ImageView>(R.id.backIv).setOnClickListener {
            requireActivity().onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.flash_view).setOnClickListener(View.OnClickListener {
            // The toggle runs 20 ms later and is skipped if the view is gone; isSelected tracks
            // the flash state, so each tap flips both the light and the label.
            requireView().findViewById<TextView>(R.id.flash_view).postDelayed(Runnable {
                if (view == null) return@Runnable;
                requireView().findViewById<TextView>(R.id.flash_view).apply {
                    val isSelect = isSelected
                    if (isSelect) {
                        CodeUtils.isLightEnable(false)
                        text = "轻触照明"
                    } else {
                        CodeUtils.isLightEnable(true)
                        text = "轻触关闭"
                    }
                    isSelected = !isSelect
                }
            }, 20)
        })
    }

    private fun detectionCardStatus() {
        val currentChild = pickupViewModel.getCurrentChild()
        // A missing child or a classId of 0 stops here with a toast and, unlike the other
        // failures, does not navigate back.
        if ((currentChild?.classId ?: 0L) == 0L) {
            requireContext().showToast("您未加入班级，无法激活授权卡")
            return
        }
        // The request waits until the lifecycle is at least STARTED; its outcome arrives through
        // the observers set in initViewModel, and schoolId falls back to 0.
        lifecycleScope.launchWhenStarted {
            pickupViewModel.startGetActiveCardStatus(requireContext(), cardNo, null, currentChild?.schoolId ?: 0)
        }
    }
    private fun startChoosePickup() {
        shareModel.cardNo = cardNo
        shareModel.cardCode = cardCode
        shareModel.productName = pickupViewModel.productName
        shareModel.productType = pickupViewModel.productType
        // pickupRelation is reset to empty for each newly scanned card.
        shareModel.pickupRelation = ""
        findNavController().navigate(R.id.action_PScanFragment_to_PChoosePickupFragment)
    }
}
