/*
 * Collects a name and a relation for joining the class chosen on the search screen, then submits
 * the request. onCreate reads the "join_class_info" parcelable into data. onCreateView builds the
 * view once, sets the title from the class name, and wires the submit, back and relation controls.
 * The relation is picked from a wheel in a bottom sheet, and choosing the custom entry opens a
 * second sheet with a text field. Submit checks that both fields are non-blank, then sends a
 * PJoinClassRequest built from data, the typed values and the logged-in account, and goes home on
 * success.
 */
package com.welverio.smartcampus.common.joinclass

import com.welverio.smartcampus.common.CBaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.data.PJoinClassRequest
import com.welverio.smartcampus.common.data.SearchRequest
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.showErrToast
import com.welverio.smartcampus.common.showToast
import com.welverio.smartcampus.common.wheelview.adapter.ArrayWheelAdapter
import com.welverio.smartcampus.common.wheelview.widget.WheelView
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.viewmodel.ClassViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val CUSTOM_RELATION = "自定义"

@AndroidEntryPoint(CBaseFragment::class)
open class CSubmitJoinClassFragment : Hilt_CSubmitJoinClassFragment() {

    val classViewModel: ClassViewModel by viewModels()

    /**
     * The class chosen on the search screen; the submit handler asserts it is non-null and reads
     * sid, cid, cname, origin and phone from it.
     */
    var data: SearchRequest.SearchResponse.Data? = null

    /**
     * Cached so the view and its listeners are built only on the first onCreateView; the relation
     * setters below write to this view.
     */
    var contentView: View? = null

    /**
     * Created once on first use and reused for every custom-relation prompt; each prompt replaces
     * its content view.
     */
    private val customRelationBottomDialog by lazy {
        BottomSheetDialog(requireContext(), R.style.DimBackgroundBottomSheetDialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            data = it.getParcelable<SearchRequest.SearchResponse.Data>("join_class_info")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (contentView == null) {
            val view = inflater.inflate(R.layout.c_fragment_submit_join_class, container, false)

            view.findViewById<TextView>(R.id.submitTv).setOnClickListener {
                // Values are read when submit is tapped, so the latest relation chosen through
                // either bottom sheet is used.
                val name = view.findViewById<AppCompatEditText>(R.id.nameEt2).text.toString()
                val relation = view.findViewById<TextView>(R.id.relationTv).text.toString()
                if (name.isBlank()) {
                    requireContext().showToast("名字为空")
                    return@setOnClickListener
                }
                if (relation.isBlank()) {
                    requireContext().showToast("关系为空")
                    return@setOnClickListener
                }
                // The request runs only while the fragment is resumed.
                lifecycleScope.launchWhenResumed {
                    val user = LoginUser.userInfo
                    // When LoginUser.userInfo is null, nothing is sent and no message is shown.
                    user?.run {
                        // origin is the search mode copied from the search screen, and phone is
                        // null when the class was found by class number.
                        classViewModel.parentJoinClass<Any>(requireContext(),
                            PJoinClassRequest(
                                data!!.sid,
                                data!!.cid,
                                data!!.cname,
                                name,
                                user.account!!,
                                relation,
                                data!!.origin,
                                data?.phone
                            ), true, { response ->
                                when (response) {
                                    is NetworkResponse.Success -> {
                                        // A success response can still be rejected; isOK decides,
                                        // and otherwise the server message is shown and the user
                                        // stays on this screen.
                                        if (response.body.isOK()) {
                                            requireContext().showToast("提交成功")
                                            findNavController().navigate(R.id.action_CSubmitJoinClassFragment_to_CBackHomeFragment)
                                        } else {
                                            requireContext().showToast(response.body.responseMessage)
                                        }
                                    }
                                    else -> {
                                        requireContext().showErrToast()
                                    }
                                }
                            })
                    }
                }
            }
            view.findViewById<TextView>(R.id.titleTv).text = "申请加入${data?.cname}："
            view.findViewById<FrameLayout>(R.id.appbar).findViewById<ImageView>(R.id.backIv)
                .setOnClickListener {
                    findNavController().popBackStack()
                }
            // The relation field is set only through the wheel and custom sheets opened from here.
            view.findViewById<TextView>(R.id.relationTv).setOnClickListener {
                showBottomWheel()
            }
            contentView = view
        }
        return contentView
    }

    private fun showBottomWheel() {
        // Holds the element most recently reported by the wheel's selected listener and stays
        // empty until that listener fires.
        var selectText = ""
        BottomSheetDialog(
            requireContext(),
            R.style.DimBackgroundBottomSheetDialog
        ).apply {
            // Not cancelable, so the sheet closes only through the cancel or confirm buttons.
            setCancelable(false)
            val inflate =
                this@CSubmitJoinClassFragment.layoutInflater.inflate(R.layout.p_class_wheel, null, false)
            inflate?.let { view ->
                val wheelView = view.findViewById<WheelView>(R.id.wheelView)
                val style = WheelView.WheelViewStyle()
                style.selectedTextColor = wheelView.resources.getColor(R.color.color_class_33)
                style.textColor = wheelView.resources.getColor(R.color.color_class_99)
                style.textSize = 16
                style.selectedTextSize = 16
                style.holoBorderColor = wheelView.resources.getColor(R.color.color_class_f2)
                wheelView.apply {
                    setStyle(style)
                    setSkin(WheelView.Skin.Holo)
                    // Five rows of the wheel are visible at a time.
                    setWheelSize(5)
                    setWheelData(getWheelData())
                    // The adapter draws the strings from getWheelData, whose order is the wheel
                    // order.
                    setWheelAdapter(ArrayWheelAdapter(requireContext()))
                    setClickToPosition(true)
                    setOnWheelItemSelectedListener { position, element ->
                        selectText = element
                    }
                    setOnWheelItemClickListener { position, element ->

                    }
                }
                view.findViewById<TextView>(R.id.cancelTv).setOnClickListener {
                    dismiss()
                }
                view.findViewById<TextView>(R.id.sureTv).setOnClickListener {
                    // This literal matches the last entry of getWheelData; the wheel sheet is
                    // dismissed at once and the relation is written only when the custom sheet is
                    // confirmed.
                    if (selectText == "自定义") {
                        showCustomRelationBottomDialog {
                            contentView?.findViewById<TextView>(R.id.relationTv)?.text = it
                        }
                    } else {
                        // Any other selection, including an empty one, is written to the relation
                        // field as it is.
                        contentView?.findViewById<TextView>(R.id.relationTv)?.text = selectText
                    }
                    dismiss()
                }
                setContentView(view)
            }
        }.show()
    }

    /**
     * The callback receives the raw typed text, which may be empty; the blank check in the submit
     * handler then rejects it.
     */
    private fun showCustomRelationBottomDialog(agreeClick: ((String) -> Unit)?) {
        val customRelationBottom = layoutInflater.inflate(
            R.layout.p_dialog_custom_relation_bottom,
            null,
            false
        )
        val customRelation = customRelationBottom.findViewById<EditText>(R.id.input_custom_relation)
        customRelationBottom.findViewById<TextView>(cc.core.ui.R.id.cancel_button)
            .setOnClickListener { customRelationBottomDialog.dismiss() }
        customRelationBottom.findViewById<TextView>(R.id.confirm_button).setOnClickListener {
            agreeClick?.invoke(customRelation.text.toString())
            customRelationBottomDialog.dismiss()
        }
        // The lazily created dialog gets a freshly inflated view on each call, so earlier input is
        // not kept.
        customRelationBottomDialog.setContentView(customRelationBottom)
        customRelationBottomDialog.setCancelable(false)
        customRelationBottomDialog.show()
    }


    /**
     * The last entry is the one that opens the custom-relation sheet instead of being used
     * directly.
     */
    private fun getWheelData(): List<String> {
        return listOf(
            "爸爸",
            "妈妈",
            "爷爷",
            "奶奶",
            "哥哥",
            "姐姐",
            "外公",
            "外婆",
            "叔叔",
            "阿姨",
            "自定义"
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            CSubmitJoinClassFragment().apply {
                // The bundle holds only "param1" and "param2" and no "join_class_info", so
                // onCreate leaves data null.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
