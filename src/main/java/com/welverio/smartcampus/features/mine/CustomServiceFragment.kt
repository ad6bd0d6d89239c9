/*
 * Offers the online service page and the hotline. The fragment asks the activity's MineViewModel
 * to load the customer info, and only once that info arrives do the two entries get click
 * handlers.
 */
package com.welverio.smartcampus.features.mine

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.wellarel.code.base.BaseFragment
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.WebActivity
import com.welverio.smartcampus.features.ViewModelFactory
import kotlinx.android.synthetic.main.c_dialog_custom_service_old.*

/**
 * 客服 (MineActivity's target 2): the online service page and the hotline that MineViewModel loads.
 */
class CustomServiceFragment : BaseFragment() {

    override fun onGetLayoutId() = R.layout.c_dialog_custom_service_old

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because the ViewModel is scoped to the activity, the fragment shares the host's
        // MineViewModel instance.
        val viewModel = ViewModelProviders.of(requireActivity(), ViewModelFactory.get(requireContext())).get(MineViewModel::class.java)
        // Until the first emission, taps on the two entries do nothing; each new info replaces
        // both handlers.
        viewModel.customerInfo.observe(viewLifecycleOwner, Observer { info ->
            online_text.setOnClickListener { WebActivity.start(requireContext(), info.onlineCSUrl, "在线客服") }
            phone_text.setOnClickListener { startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${info.customerHotline}"))) }
        })
        // Cancel finishes the whole host activity, not just this fragment.
        cancel_button.setOnClickListener { requireActivity().finish() }
        viewModel.loadCustomerServiceInfo()
    }
}
