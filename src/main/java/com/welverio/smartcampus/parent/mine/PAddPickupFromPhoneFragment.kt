/*
 * Collects a phone number and a relation so a pickup person can be added by phone. Each edit to
 * the number field pushes the text into the view model. The relation comes from a wheel-picker
 * bottom sheet or, for the custom entry, from a second sheet with free text. Both paths save
 * through saveRelation, and the pickupRelation observer then updates the label. The view model
 * reports whether number and relation are valid, which enables the Next button. Next sends both to
 * the server, and on success the relation is copied to the shared model before navigating.
 */
package com.welverio.smartcampus.parent.mine

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.showToast
import com.welverio.smartcampus.common.visible
import com.welverio.smartcampus.common.wheelview.adapter.ArrayWheelAdapter
import com.welverio.smartcampus.common.wheelview.widget.WheelView
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import unnamed.observe

/**
 * This is the label of the wheel's last entry. Confirming it opens the free-text relation sheet
 * instead of saving the label itself.
 */
private const val CUSTOM_RELATION = "自定义"

@AndroidEntryPoint
class PAddPickupFromPhoneFragment : BaseFragment() {

    private val shareModel: PPickupShareViewModel by activityViewModels()
    private val viewModel: PAddPickupViewModel by viewModels()
    /**
     * Both sheets are created lazily and reused each time they open. Every showing replaces the
     * sheet's content with a freshly inflated layout.
     */
    private val customRelationBottomDialog by lazy {
        BottomSheetDialog(requireContext(), R.style.DimBackgroundBottomSheetDialog)
    }
    private val relationBottomDialog by lazy {
        BottomSheetDialog(requireContext(), R.style.DimBackgroundBottomSheetDialog)
    }

    override fun initViewModel() {
        viewModel.apply {
            // The view model fires showCustomRelation after the custom entry is confirmed in the
            // wheel sheet; the value it emits is ignored.
            observe(showCustomRelation) { showCustomRelationBottomDialog() }

            // Each saved relation replaces the placeholder text with the chosen label.
            observe(pickupRelation) {
                requireView().findViewById<TextView>(R.id.relation_chosen).text = it
                requireView().findViewById<TextView>(R.id.relation_chosen).visible()
                requireView().findViewById<TextView>(R.id.relation_no_choose).gone()
            }

            observe(isNumberRelationValid) {
                requireView().findViewById<Button>(R.id.next_button).isEnabled = it!!
            }

            observe(addPhonePickupResult) {
                if (it!!) {
                    // The relation is copied into the activity-scoped share model before
                    // navigating, so the choose-pickup screen can read it.
                    shareModel.pickupRelation = pickupRelation.value!!
                    findNavController().navigate(R.id.action_PAddPickupFromPhoneFragment_to_PChoosePickupFragment)
                } else {
                    requireContext().showToast(responseMessage)
                }
            }
        }
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.backIv).setOnClickListener { requireActivity().onBackPressed() }
        requireView().findViewById<TextView>(R.id.barContentTv).text = getString(R.string.add_pickup_from_phone_title)

        requireView().findViewById<RelativeLayout>(R.id.relation_layout).setOnClickListener {
            showRelationBottomDialog()
        }

        requireView().findViewById<EditText>(R.id.input_phone_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit, deletions included, stores the whole current text; the view model
                // decides whether the number is valid.
                s?.toString()?.let { viewModel.savePhoneNumber(it) }
            }
        })

        requireView().findViewById<Button>(R.id.next_button).setOnClickListener {
            lifecycleScope.launchWhenStarted {
                // The request uses the number last stored by the text watcher and the relation
                // held by the view model, not what the widgets currently show.
                viewModel.startAddPhonePickup(requireContext(), viewModel.phoneNumber, viewModel.pickupRelation.value!!)
            }

        }
    }

    /**
     * The layout is inflated fresh on each call, so the input starts empty. Because
     * setCancelable(false) is set, only the cancel and confirm buttons close the sheet.
     */
    private fun showCustomRelationBottomDialog() {
        val view = layoutInflater.inflate(R.layout.p_dialog_custom_relation_bottom, null, false)
        val inputRelation = view.findViewById<EditText>(R.id.input_custom_relation)
        view.findViewById<TextView>(cc.core.ui.R.id.cancel_button).setOnClickListener {
            customRelationBottomDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.confirm_button).setOnClickListener {
            viewModel.saveRelation(inputRelation.text.toString())
            customRelationBottomDialog.dismiss()
        }
        customRelationBottomDialog.setContentView(view)
        customRelationBottomDialog.setCancelable(false)
        customRelationBottomDialog.show()
    }

    private fun showRelationBottomDialog() {
        // This holds the label last reported by the wheel's selection listener; the confirm button
        // acts on this value.
        var selectText = ""
        val view = layoutInflater.inflate(R.layout.p_dialog_relation_bottom_wheel, null, false)
        val wheelView = view.findViewById<WheelView>(R.id.wheelView)

        wheelView.setStyle(WheelView.WheelViewStyle().apply {
            selectedTextColor = wheelView.resources.getColor(R.color._33)
            textColor = wheelView.resources.getColor(R.color._99)
            textSize = 16
            selectedTextSize = 16
            holoBorderColor = wheelView.resources.getColor(R.color.f2)
        })

        wheelView.setSkin(WheelView.Skin.Holo)
        wheelView.wheelSize = 5
        wheelView.setWheelData(getWheelData())
        wheelView.setWheelAdapter(ArrayWheelAdapter<String>(requireContext()))
        wheelView.setClickToPosition(true)

        // The wheel opens at the label already shown. For example, if the shown text equals the
        // list's second entry, the loop stops at index 1. A custom label that is not in the list
        // leaves default at -1, so no selection is set.
        var default = -1
        for ((index, value) in getWheelData().withIndex()) {
            if (requireView().findViewById<TextView>(R.id.relation_chosen).text == value) {
                default = index
                break
            }
        }

        if (default >= 0) wheelView.setSelection(default)

        wheelView.setOnWheelItemSelectedListener { _, t -> selectText = t }
        // This click listener is empty; confirm acts only on what the selection listener recorded.
        wheelView.setOnWheelItemClickListener { _, _ -> }

        view.findViewById<TextView>(cc.core.ui.R.id.cancel_button).setOnClickListener {
            relationBottomDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.confirm_button).setOnClickListener {
            // For the custom entry the choice is passed to the view model, which replies through
            // showCustomRelation by opening the free-text sheet.
            if (selectText == "自定义") viewModel.customRelation()
            else {
                viewModel.saveRelation(selectText)
            }
            relationBottomDialog.dismiss()
        }
        relationBottomDialog.setContentView(view)
        relationBottomDialog.setCancelable(false)
        relationBottomDialog.show()
    }

    /**
     * There are eleven fixed labels in wheel order. The last one is the custom entry, and it must
     * match the string compared on confirm for the free-text sheet to open.
     */
    private fun getWheelData(): List<String> = listOf("爸爸", "妈妈", "爷爷", "奶奶", "哥哥", "姐姐", "外公", "外婆", "叔叔", "阿姨", "自定义")

    override fun getLayoutId(): Int = R.layout.p_fragment_add_pickup_from_phone
}
