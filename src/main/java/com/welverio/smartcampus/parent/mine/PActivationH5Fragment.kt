/*
 * Shows a card-activation screen filled from the host activity's extras and the fragment
 * arguments. The next button sends an activation request through the view model. An OK success
 * opens the activation dialog, whose agree callback sets the activity result to OK and finishes
 * the activity. A success that is not OK shows the server message as a toast.
 */
package com.welverio.smartcampus.parent.mine

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.data.ActivePickupRequest
import com.welverio.smartcampus.common.showToast
import com.welverio.smartcampus.net.NetworkResponse

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PActivationH5Fragment : BaseFragment() {

    private val viewModel: PChoosePickupViewModel by viewModels()

    lateinit var cardNo: String
    lateinit var cardCode: String
    lateinit var productName: String
    lateinit var productType: String
    var schoolId = 0
    var uid = 0

    var cname = ""
    var dname = ""

    override fun getLayoutId() = R.layout.p_fragment_activation

    override fun initViews() {

        requireView().findViewById<ImageView>(R.id.backIv).setOnClickListener {
            requireActivity().onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.barContentTv).text = "激活卡"

        // These values come from the activity intent, not the fragment arguments; missing keys
        // leave the names empty and the ids at 0.
        requireActivity().intent?.extras?.let {
            cname = it.getString("cname", "")
            dname = it.getString("dname", "")
            schoolId = it.getInt("schoolId")
            uid = it.getInt("uid")
        }

        // A missing argument key becomes an empty string, so each card field is set whenever
        // arguments exist.
        arguments?.let {
            cardNo = it.getString("card_no") ?: ""
            cardCode = it.getString("card_code") ?: ""
            productName = it.getString("product_name") ?: ""
            productType = it.getString("product_type") ?: ""
        }

        requireView().findViewById<TextView>(R.id.activation_name_text).text = dname
        requireView().findViewById<TextView>(R.id.active_card_no).text = cardNo
        requireView().findViewById<TextView>(R.id.active_product_name).text = productName

        requireView().findViewById<Button>(R.id.next_button).setOnClickListener {

            // The request runs only while the fragment is at least started, and a response that is
            // not a success gives no feedback.
            lifecycleScope.launchWhenStarted {
                viewModel.activePickup<Any>(requireContext(), ActivePickupRequest(cardNo, cname, dname, schoolId, uid, cardCode)) {
                    if (it is NetworkResponse.Success) {
                        if (it.body.isOK()) {
                            activationDialog.show()
                        } else {
                            requireContext().showToast(it.body.responseMessage)
                        }
                    }
                }
            }

        }

    }

    /**
     * The dialog is built once, on first use after a successful request, so it shows the dname
     * read in initViews, and later clicks reuse it.
     */
    private val activationDialog: ActivationDialog by lazy {
        ActivationDialog(requireContext(), dname) {
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }
    }

    override fun initViewModel() {
    }

}
