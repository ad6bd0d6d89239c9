/*
 * Reads a QR code through the capture fragment, takes the cardNo and code parameters from the text
 * after "?", and asks PickupViewModel for that card's activation status. A status result navigates
 * to the activation fragment with the card number, the code and the view model's product name and
 * type. A status error message is shown as a toast and the screen is closed. onResume asks for the
 * camera permission when it is missing and then triggers the lazy init, which shows the flash
 * toggle when the preview reports weak light. Tapping the toggle switches the light through
 * CodeUtils and keeps the on/off state in the view's selected flag.
 */
package com.welverio.smartcampus.parent.mine

import com.uuzuche.lib_zxing.activity.CaptureFragment
import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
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
class PScanH5Fragment : Hilt_PScanH5Fragment() {

    /**
     * The field lives as long as the fragment instance, not its view, so a recreated view does not
     * attach the LiveData observers a second time.
     */
    private var isInit = false
    private val pickupViewModel by viewModels<PickupViewModel>()
    /**
     * Filled from the host activity's intent extras in initViews, and stays 0 when there are no
     * extras.
     */
    var schoolId: Int = 0
    /**
     * Set only by a successful scan, before detectionCardStatus or startChoosePickup reads it;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var cardNo: String
    lateinit var cardCode: String

    /**
     * Runs once per fragment instance, on the first onResume, so the light-weak listener is
     * attached only once.
     */
    val init by lazy {
        // The toggle stays visible while the flash is on, even in good light, so the user can
        // still switch it off.
        CameraManager.get().previewCallback.setOnLightWeakListener { isLightWeak ->
            requireView().findViewById<TextView>(R.id.flash_view).visibility = if (isLightWeak || CodeUtils.isFlashOn()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // Wait until the camera framing rect is ready
        requireView().findViewById<TextView>(R.id.flash_view).post(object : Runnable {
            override fun run() {
                val framingRect = CameraManager.get().framingRect
                if (framingRect == null && view != null) {
                    // Retries every 20 ms while the framing rect is null and stops once the
                    // fragment has no view.
                    requireView().findViewById<TextView>(R.id.flash_view).postDelayed(this, 20)
                    return
                }
                if (view == null) return
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, before the capture fragment can deliver any decode result.
        setAnalyzeCallback(resultCallback)
    }

    override fun onResume() {
        super.onResume()
        if (!rxPermissions.isGranted(Manifest.permission.CAMERA)) {
            // requestEach emits one Permission per requested name, and only a denial leads to any
            // action.
            rxPermissions.requestEach(Manifest.permission.CAMERA)
                .subscribe { permission ->
                    if (!permission.granted) {
                        // A plain denial just leaves the screen; a permanent denial (rationale no
                        // longer shown) opens the dialog, whose cancel also leaves.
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
        // Reading the lazy property runs its block on the first resume only; later resumes only
        // repeat the permission check.
        init
    }

    override fun onDestroy() {
        super.onDestroy()
        // CameraManager is reached through a global get(), so clearing the listener stops it from
        // holding on to a lambda that reads this fragment's view.
        CameraManager.get().previewCallback.setOnLightWeakListener(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are attached only on the first onViewCreated call; view setup runs for every view.
        if (!isInit) {
            // 初始化Viewmodel
            initViewModel()
            isInit = true
        }
        //初始化视图
        initViews()
    }

    private fun initViewModel() {
        // The emitted value is ignored, and every status result leads to navigation.
        observe(pickupViewModel.getActiveCardStatusResult) {
            startChoosePickup()
        }
        observe(pickupViewModel.cardStatusErrorMsg) {
            requireContext().showToast(it)
            requireActivity().onBackPressed()
        }
    }

    private fun initViews() {
        requireView().findViewById<ImageView>(R.id.backIv).setOnClickListener {
            requireActivity().onBackPressed()
        }
        requireActivity().run {
            intent?.extras?.run {
                schoolId = getInt("schoolId")
            }
        }
        requireView().findViewById<TextView>(R.id.flash_view).setOnClickListener {
            requireView().findViewById<TextView>(R.id.flash_view).postDelayed({
                // The toggle runs after 20 ms, so the view may already be gone and is checked
                // again.
                if (view != null) {
                    // Selected means the light is on: the light is switched off and the prompt
                    // text restored, then the flag is flipped to match.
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
            }, 20)
        }
    }

    //检测卡片状态
    private fun detectionCardStatus() {
        // The request is held until the lifecycle is at least STARTED.
        lifecycleScope.launchWhenStarted {
            pickupViewModel.startGetActiveCardStatus(
                requireContext(),
                cardNo,
                null,
                schoolId
            )
        }
    }

    private fun startChoosePickup() {
        findNavController().navigate(
            R.id.action_PScanH5Fragment_to_PActivationH5Fragment,
            bundleOf(
                "card_no" to cardNo,
                "card_code" to cardCode,
                "product_name" to pickupViewModel.productName,
                "product_type" to pickupViewModel.productType
            )
        )
    }

    private val resultCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            // Example: "x?cardNo=123&code=ab" gives args[1] = "cardNo=123&code=ab" and the map
            // {cardNo=123, code=ab}. Text after a second "?" or a second "=" is dropped, and a
            // repeated key keeps its last value.
            if (!TextUtils.isEmpty(result) && result.contains("?")) {
                val args = result.split("?")
                if (args.size > 1) {
                    val ags = args[1].split("&")
                    val map = HashMap<String, String>()
                    ags.forEach {
                        if (it.contains("=")) {
                            val agArgs = it.split("=")
                            if (agArgs.size >= 2)
                                map[agArgs[0]] = agArgs[1]
                        }
                    }
                    if (!TextUtils.isEmpty(map["cardNo"])
                        && !TextUtils.isEmpty(map["code"])
                    ) {
                        cardNo = map["cardNo"]!!
                        cardCode = map["code"]!!
                        detectionCardStatus()
                        return
                    }
                }
            }
            // Reached by any text without "?" or without a non-empty cardNo or code.
            requireContext().showToast(R.string.active_scan_error)
            requireActivity().onBackPressed()
        }

        override fun onAnalyzeFailed() {
            // A failed decode closes the screen without a message.
            requireActivity().onBackPressed()
        }
    }

    /**
     * Lazy, so it is created on the first onResume, once the fragment is attached.
     */
    private val rxPermissions by lazy { RxPermissions(this) }
    private val permissionDialog by lazy {
        PermissionDialogBuilder(requireContext()).create()
    }
}
