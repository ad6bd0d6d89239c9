/*
 * Collects a device serial number and name from a form and, when the confirm menu item is tapped,
 * passes them to the activity-scoped DeviceViewModel and closes the screen. The view model is
 * obtained in onCreate, where its failure stream is observed through handleFailure. onViewCreated
 * then fills the school label from LoginUser and wires the device type picker.
 */
package com.welverio.smartcampus.extensions.rainbow.device

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.ViewModelFactory
import com.welverio.smartcampus.extensions.rainbow.DeviceViewModel
import com.welverio.smartcampus.common.utils.PickerUtils

import unnamed.observe
import unnamed.toastShort

/**
 * 添加设备
 */
class AddDeviceFragment : BaseFragment() {

    companion object {

        /**
         * Builds the fragment with the given school name stored in its arguments under
         * key_school_name.
         */
        fun create(schoolName: String): AddDeviceFragment {
            val result = AddDeviceFragment()
            val args = Bundle().apply { putString("key_school_name", schoolName) }
            result.arguments = args
            return result
        }
    }

    private lateinit var mViewModel: DeviceViewModel

    /**
     * Index chosen in the type picker, 0 for the first entry and 1 for the second; it stays 0
     * until the user picks.
     */
    private var mDeviceType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the host activity, so other fragments in the same activity
        // share this instance; activity!! throws if the fragment is not attached.
        mViewModel = ViewModelProviders.of(
            activity!!,
            ViewModelFactory.get(requireContext())
        ).get(DeviceViewModel::class.java)

        observe(mViewModel.failure, ::handleFailure)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_device, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hasOptionMenu(true)

        val belongSchoolTv = requireView().findViewById<TextView>(R.id.belongSchoolTv)
        belongSchoolTv.text = LoginUser.getSchool()

        requireView().findViewById<LinearLayout>(R.id.deviceTypeLl).setOnClickListener {
            PickerUtils.showPicker(context, listOf("彩虹糖", "守护者")) { i, content ->
                mDeviceType = i
                // The label shows the picked text while only its index is kept in mDeviceType.
                requireView().findViewById<TextView>(R.id.deviceTypeTv).text = content
            }
        }
    }

    override fun menuTitle(): String = "确定"

    override fun onSecondOptionsClicked() {
        super.onSecondOptionsClicked()

        val deviceIsn = requireView().findViewById<EditText>(R.id.deviceIsnEdt).text.toString()
        // The serial number is checked before the name, so with both empty only the serial prompt
        // appears and nothing is sent.
        if (deviceIsn.isEmpty()) {
            this toastShort "请输入设备SN码"
            return
        }

        val deviceName = requireView().findViewById<EditText>(R.id.deviceNameEdt).text.toString()
        if (deviceName.isEmpty()) {
            this toastShort "请输入设备名"
            return
        }

        mViewModel.addDevice(deviceIsn, deviceName)
        // The screen closes right after the request is issued, without waiting for its result.
        activity?.onBackPressed()
    }

    override fun title() = "添加设备"
}
