/*
 * Lets a parent pick an existing family member as a pickup person, or go on to add one by phone
 * number. When the screen starts it requests the family list. A successful result fills the
 * RecyclerView, and a failure hides the family section. Tapping a member stores that member's
 * relation in the activity-scoped shared model and then asks for the member to be added as a
 * pickup. On success it goes to the choose-pickup screen; on failure it clears the relation and
 * shows the server message.
 */
package com.welverio.smartcampus.parent.mine

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.data.FamilyRequest
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.showToast
import com.welverio.smartcampus.viewmodel.UserViewModel
import dagger.hilt.android.AndroidEntryPoint
import unnamed.observe

@AndroidEntryPoint
class PAddPickupFragment : BaseFragment() {

    /**
     * This model is scoped to the activity, so a relation written here can still be read by the
     * choose-pickup screen after navigation.
     */
    private val shareModel: PPickupShareViewModel by activityViewModels()

    private val addPickupViewModel: PAddPickupViewModel by viewModels()
    private val userViewModel: UserViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.p_fragment_add_pickup

    /**
     * The adapter is built lazily, on first use after a successful fetch, when requireContext() is
     * valid. It is given the family list held by userViewModel and the current uid, and it sends
     * each row's selection to selectFamily.
     */
    private val familyAdapter: PAddPickupAdapter by lazy {
        PAddPickupAdapter(
            requireContext(),
            userViewModel.familyList,
            addPickupViewModel.myUid
        ) { index, data ->
            selectFamily(index, data)
        }
    }

    override fun initViewModel() {
        // The fetch runs once the lifecycle reaches STARTED; its outcome comes back through
        // getFamilyResult, observed below.
        lifecycleScope.launchWhenStarted {
            userViewModel.startGetFamily(requireContext())
        }

        observe(addPickupViewModel.addFamilyPickupResult) {

            if (it!!) {
                findNavController().navigate(R.id.action_PAddPickupFragment_to_PChoosePickupFragment)
            } else {
                shareModel.pickupRelation=""
                requireContext().showToast(addPickupViewModel.responseMessage)
            }

        }

        observe(userViewModel.getFamilyResult) {
            if (it!!) {
                showFamilyList()
            } else {
                // When the family fetch fails, the whole add-from-family section is hidden,
                // leaving only the add-by-phone path.
                view!!.findViewById<LinearLayout>(R.id.add_from_family_layout).gone()
            }
        }
    }

    override fun initViews() {
        view!!.findViewById<ImageView>(R.id.backIv).setOnClickListener {
            requireActivity().onBackPressed()
        }
        view!!.findViewById<TextView>(R.id.barContentTv).text =
            getString(R.string.add_pickup_title)

        view!!.findViewById<LinearLayout>(R.id.add_from_phone_layout).setOnClickListener {
            findNavController().navigate(R.id.action_PAddPickupFragment_to_PAddPickupFromPhoneFragment)
        }
    }


    private fun showFamilyList() {
        view!!.findViewById<RecyclerView>(R.id.family_list_rv).layoutManager = LinearLayoutManager(requireContext())
        view!!.findViewById<RecyclerView>(R.id.family_list_rv).adapter = familyAdapter
    }

    private fun selectFamily(index: Int, data: FamilyRequest.Family) {
        // The relation is written before the request starts, so the success branch of the observer
        // can navigate with it already in place. The index argument is not used.
        shareModel.pickupRelation = data.relation
        lifecycleScope.launchWhenStarted {
            addPickupViewModel.startAddFamilyPickup(requireContext(), data)
        }

    }
}
