/*
 * Lets the user pick an avatar image, shows it, uploads it through a RegisterViewModel shared with
 * the host activity, and then completes registration. onCreate reads the supplement flag and
 * subscribes to the upload, register and failure streams. onViewCreated wires the picker and the
 * finish button, and onActivityResult takes the chosen image and starts the upload. The uploaded
 * flag is set by the upload-status observer and gates the finish button, so registration starts
 * only after the latest upload reported true. successCallback must be assigned before a true
 * register status arrives, because it is lateinit.
 */
package com.welverio.smartcampus.features.login.feature.register

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.utils.DeviceUtil
import com.welverio.smartcampus.common.utils.PictureSelector
import com.welverio.smartcampus.features.login.feature.viewModelFactory
import com.orhanobut.logger.Logger
import com.orhanobut.logger.Printer
import unnamed.failure
import unnamed.loadAvatar
import unnamed.observe
import unnamed.toastShort

class UploadAvatarFragment : BaseFragment() {

    private var mSupplement = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key reads as false, so a fragment built without create runs the normal
            // registration path.
            mSupplement = it.getBoolean("supplement_register")
        }

        // Scoping the view model to the activity means this fragment shares its state with the
        // other registration steps.
        val viewModel = ViewModelProviders.of(
            activity!!,
            viewModelFactory(this)
        ).get(RegisterViewModel::class.java)
        observe(viewModel.uploadAvatarStatus, ::avatarUploadingStatus)
        observe(viewModel.registerStatus, ::handleRegisterStatus)
        failure(viewModel.failure, ::handleFailure)
        registerViewModel = viewModel
    }

    private fun handleRegisterStatus(status: Boolean?) {
        // Both null and false count as failure and show a toast.
        if (status == true) {
            successCallback()
        } else {
            toastShort("register failed")
        }
    }

    private var uploaded = false
    /**
     * A true status sets the flag; a null or false status clears it.
     */
    private fun avatarUploadingStatus(status: Boolean?) {
        uploaded = status == true
    }

    private val printer = Logger.t("UploadAvatarFragment")

    private lateinit var registerViewModel: RegisterViewModel

    lateinit var successCallback: () -> Unit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.register_avatar_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val selectAvatarTv: TextView = getView()!!.findViewById(R.id.setAvatarTv)
        selectAvatarTv.setOnClickListener {
            // The picked image comes back through this fragment's onActivityResult.
            PictureSelector.select(this, 1, 1)
        }
        val finishBtn: Button = getView()!!.findViewById(R.id.finishBtn)
        finishBtn.setOnClickListener {
            // Blocks registration while no upload has reported success, including while one is
            // still running.
            if (!uploaded) {
                toastShort("头像上传未完成, 请稍候")
                return@setOnClickListener
            }

            // The supplement flag picks the call: supplementRegister takes no arguments, while a
            // normal registration sends the device id.
            if (mSupplement) {
                registerViewModel.supplementRegister()
            } else {
                registerViewModel.register(DeviceUtil.deviceId(context!!))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PictureSelector.REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            val paths = PictureSelector.getSelectPath(data)
            // A null or empty selection is ignored, and only the first path is used.
            if (paths != null && paths.isNotEmpty()) {
                val avatar = paths[0]
                getView()!!.findViewById<ImageView>(R.id.imageView).loadAvatar(avatar)

                // The flag is cleared before uploading, so an earlier success cannot let the
                // finish button register while the new avatar is still uploading.
                uploaded = false
                registerViewModel.uploadAvatar(avatar)
            }
        }
    }


    companion object {
        /**
         * Stores the flag under the same key that onCreate reads.
         */
        fun create(supplement: Boolean): UploadAvatarFragment {
            val fragment = UploadAvatarFragment()
            val bundle = Bundle()
            bundle.putBoolean("supplement_register", supplement)
            fragment.arguments = bundle

            return fragment
        }
    }

}
