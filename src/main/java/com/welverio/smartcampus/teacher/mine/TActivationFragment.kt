/*
 * Shows the card activation screen for a pickup card and sends the activation request. It reads
 * the card's details from the fragment arguments and shows them. It loads the user's existing face
 * image through UserViewModel, and the face input row opens FaceRecognizeHelper to enroll or
 * replace a face. Both paths pass the face URL to TActivationViewModel.saveFaceUrl. Its faceStatus
 * observable sets the face preview and enables the next button. The next button submits the
 * activation, and activePickupResult then shows a dialog or a toast.
 */
package com.welverio.smartcampus.teacher.mine

import com.welverio.smartcampus.common.CBaseLoginFragment
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.data.UserFaceRequest
import com.welverio.smartcampus.common.feature.FaceRecognizeHelper
import com.welverio.smartcampus.common.loadingUrl
import com.welverio.smartcampus.common.showToast
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.viewmodel.UserViewModel
import dagger.hilt.android.AndroidEntryPoint
import unnamed.observe

@AndroidEntryPoint(CBaseLoginFragment::class)
class TActivationFragment : Hilt_TActivationFragment() {

    private val viewModel: TActivationViewModel by viewModels()

    private val userViewModel: UserViewModel by viewModels()

    /**
     * Built lazily, so the dialog is created only when activation first succeeds. Its callback
     * leaves the screen the same way the back arrow does.
     */
    private val activationDialog by lazy {
        ActivationDialog(requireContext(), viewModel.myName) {
            requireActivity().onBackPressed()
        }
    }

    /**
     * The same face type goes to both the face lookup and the enrollment, so both refer to the
     * same kind of face record.
     */
    private val faceType = 1

    override fun getLayoutId() = R.layout.t_fragment_activation

    override fun initViewModel() {
        observe(viewModel.faceStatus) {
            // A true status switches the label to the replace text and loads viewModel.faceUrl.
            // The same flag drives the next button, so false disables it.
            if (it!!) {
                requireView().findViewById<TextView>(R.id.input_face)
                    .setText(R.string.replace_face_text)
                requireView().findViewById<ImageView>(R.id.face_image)
                    .loadingUrl(viewModel.faceUrl, false, R.drawable.avatar_place_holder)
            }
            requireView().findViewById<Button>(R.id.next_button).isEnabled = it
        }
        observe(viewModel.activePickupResult) {
            // On false, the toast shows viewModel.responseMessage rather than a fixed text.
            if (it!!) {
                activationDialog.show()
            } else {
                requireContext().showToast(viewModel.responseMessage)
            }
        }
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.backIv).setOnClickListener {
            requireActivity().onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.barContentTv).text = "激活卡"
        arguments?.let {
            cardNo = it.getString("card_no") ?: ""
            cardCode = it.getString("card_code") ?: ""
            productName = it.getString("product_name") ?: ""
            productType = it.getString("product_type") ?: ""
        }
        requireView().findViewById<TextView>(R.id.active_card_no).text = cardNo
        requireView().findViewById<TextView>(R.id.active_product_name).text = productName
        // Waits until STARTED. A URL is saved only for a Success with non-null data, and a missing
        // face URL is saved as an empty string.
        lifecycleScope.launchWhenStarted {
            userViewModel.getUserFace<UserFaceRequest.Face>(requireContext(), UserFaceRequest(viewModel.myUid, faceType)) {
                if (it is NetworkResponse.Success) {
                    val data = it.body.data
                    if (data != null) {
                        viewModel.saveFaceUrl(data.myUserFace?.faceAccessUrl ?: "")
                    }
                }
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.input_face_layout).setOnClickListener {
            FaceRecognizeHelper.addFace(
                requireActivity(),
                viewModel.myUid,
                faceType,
                viewModel.mySchoolId,
                false
            ) {
                // Receives the newly enrolled face URL and feeds it through the same path as the
                // initial lookup.
                viewModel.saveFaceUrl(it)
            }
        }
        requireView().findViewById<Button>(R.id.next_button).setOnClickListener {
            // Each tap launches its own request coroutine.
            lifecycleScope.launchWhenStarted {
                viewModel.startActivePickup(
                    requireContext(),
                    cardNo,
                    viewModel.myName,
                    viewModel.mySchoolId.toInt(),
                    viewModel.myUid.toInt(),
                    cardCode,
                )
            }
        }
    }


    lateinit var cardNo: String

    lateinit var cardCode: String

    lateinit var productName: String

    lateinit var productType: String
}
