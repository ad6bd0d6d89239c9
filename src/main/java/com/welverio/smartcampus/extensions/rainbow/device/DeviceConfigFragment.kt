/*
 * Shows and edits the settings of one device identified by an ISN, backed by an activity-scoped
 * DeviceViewModel. create() packs the ISN, name and type into the arguments, and onCreate unpacks
 * them and subscribes to failure and detail results. onViewCreated wires the controls and requests
 * the detail, which handleDeviceDetail copies both into the views and into the private fields.
 * Later seek-bar releases, switch toggles and time picks overwrite those same fields. The confirm
 * menu action then sends the fields through setupDevice, so the fields, not the widgets, are the
 * state that is saved.
 */
package com.welverio.smartcampus.extensions.rainbow.device

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders

import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.rainbow.response.DeviceDetail
import com.welverio.smartcampus.common.utils.DateFormatter
import com.welverio.smartcampus.common.utils.DialogUtils
import com.welverio.smartcampus.common.utils.PickerUtils
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.ViewModelFactory
import com.welverio.smartcampus.extensions.rainbow.DeviceViewModel

import java.util.Date

import unnamed.gone
import unnamed.observe
import unnamed.toastShort

class DeviceConfigFragment : BaseFragment() {

    /**
     * Identifier passed to every ViewModel call (load, update, unbind, setup); set once from the
     * arguments.
     */
    private var mDeviceIsn: String = String.empty()

    private var mDeviceName: String = String.empty()

    /**
     * Read in onViewCreated, where 0 hides every configuration row after the school row.
     */
    private var deviceType = 0

    /**
     * Mirrors the voice switch as 1 or 0, matching the detail's voiceStatus encoding.
     */
    private var voiceEnabled = 1

    /**
     * This field and the ones below start as defaults and are replaced when handleDeviceDetail
     * runs or the user edits a control.
     */
    private var imageQuality = 100

    private var volume = 10

    /**
     * Stays null until detail or the picker supplies a value, and is then passed as null to
     * setupDevice.
     */
    private var bootTime: String? = null

    private var shutdownTime: String? = null

    private var motorResumeTime = 3

    private var deviceName:String = String.empty()

    /**
     * Obtained from the activity, so it is shared with any other fragment of the same activity
     * using that provider.
     */
    private lateinit var mViewModel: DeviceViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // The !! throws if the argument is absent; create() always puts both strings.
            mDeviceIsn = getString("key_device_isn")!!
            mDeviceName = getString("key_device_name")!!
            // getInt yields 0 when the key is missing, which selects the reduced layout.
            deviceType = getInt("device_type")
            deviceName = mDeviceName
        }

        val factory = ViewModelFactory.get(context!!)
        mViewModel = ViewModelProviders.of(activity!!, factory).get(DeviceViewModel::class.java)
        // Clears any earlier error so that the observer registered next is not handed a stale
        // failure from the shared model.
        mViewModel.failure.value = null
        observe(mViewModel.failure, ::handleFailure)
        observe(mViewModel.deviceDetailResult, ::handleDeviceDetail)
    }

    private fun handleDeviceDetail(deviceResult: DetailResult<DeviceDetail>?) {
        // A null result or null detail leaves the views as they are.
        deviceResult?.detail?.let { detail ->
            requireView().findViewById<EditText>(R.id.deviceNameTv).setText(detail.deviceName)
            requireView().findViewById<TextView>(R.id.deviceIsnTv).text = mDeviceIsn
            requireView().findViewById<TextView>(R.id.deviceStatusTv).text = detail.networkStatus
            requireView().findViewById<TextView>(R.id.deviceDisconnectCountTv).text = detail.disconnectionCount.toString()
            requireView().findViewById<TextView>(R.id.lastConnectTimeTv).text = detail.lastConnectedTime
            requireView().findViewById<TextView>(R.id.schoolTv).text = detail.school
            requireView().findViewById<Switch>(R.id.voiceSwitch).isChecked =
                    (detail.voiceStatus == 1)
            // Setting progress in code does not reach onStopTrackingTouch, so the label and field
            // are synced by the explicit call below.
            requireView().findViewById<SeekBar>(R.id.volumeSb).progress = detail.volume
            setVolumeText(detail.volume)
            requireView().findViewById<SeekBar>(R.id.imageQualitySb).progress = detail.imageQuality
            setImageQualityText(detail.imageQuality)

            requireView().findViewById<SeekBar>(R.id.resumeTimeSb).progress =
                    detail.motorResumeTime
            setResumeTimeText(detail.motorResumeTime)
            setSchedulerTime(detail.bootTime, detail.shutdownTime)

            // Only when the version differs from this fixed string does the label become
            // clickable; otherwise it just shows the text.
            if (detail.appVersion != "已是最新版本") {
                requireView().findViewById<TextView>(R.id.updateAppTv).text = detail.appVersion
                requireView().findViewById<TextView>(R.id.updateAppTv).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val view = LayoutInflater.from(context).inflate(R.layout.layout_textview, null) as TextView
                        view.text = "是否确定更新版本,更新时门禁将停止工作几分钟"
                        // The update request is sent only from the dialog's confirm callback.
                        DialogUtils.showDialog(context!!, "提示", view) {
                            mViewModel.updateDeviceAppVersion(mDeviceIsn)
                        }
                    }
                })
            } else {
                requireView().findViewById<TextView>(R.id.updateAppTv).text = detail.appVersion
            }

        }
    }

    /**
     * Each volume change goes through here so the label and the saved field never disagree.
     */
    private fun setVolumeText(volume: Int) {
        requireView().findViewById<TextView>(R.id.volumeTv).text = volume.toString()
        this.volume = volume
    }

    private fun setImageQualityText(quality: Int) {
        // For example 80 shows as "80%" and stores 80.
        requireView().findViewById<TextView>(R.id.imageQualityTv).text = "${quality}%"
        imageQuality = quality
    }

    private fun setResumeTimeText(time: Int) {
        // For example 3 shows as "3s" and stores 3.
        requireView().findViewById<TextView>(R.id.resumeTimeTv).text = "${time}s"
        motorResumeTime = time
    }

    private fun setSchedulerTime(bootTime: String?, shutdownTime: String?) {
        requireView().findViewById<TextView>(R.id.bootTimeTv).text = bootTime
        requireView().findViewById<TextView>(R.id.shutdownTimeTv).text = shutdownTime
        this.bootTime = bootTime
        this.shutdownTime = shutdownTime
    }

    private fun initView() {
        // One listener serves all three seek bars and acts only when a drag is released, so
        // intermediate progress is never stored.
        val listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Identifies the bar by comparing it with each view looked up again; a bar
                // matching none is ignored.
                when (seekBar) {
                    requireView().findViewById<SeekBar>(R.id.volumeSb) -> {
                        setVolumeText(seekBar!!.progress)
                    }
                    requireView().findViewById<SeekBar>(R.id.imageQualitySb) -> {
                        setImageQualityText(seekBar!!.progress)
                    }
                    requireView().findViewById<SeekBar>(R.id.resumeTimeSb) -> {
                        setResumeTimeText(seekBar!!.progress)
                    }
                }
            }
        }
        requireView().findViewById<Switch>(R.id.voiceSwitch).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    voiceEnabled = 1
                } else {
                    voiceEnabled = 0
                }
            }
        })

        requireView().findViewById<SeekBar>(R.id.volumeSb).setOnSeekBarChangeListener(listener)
        requireView().findViewById<SeekBar>(R.id.imageQualitySb).setOnSeekBarChangeListener(listener)
        requireView().findViewById<SeekBar>(R.id.resumeTimeSb).setOnSeekBarChangeListener(listener)
        requireView().findViewById<LinearLayout>(R.id.shutdownTimeLl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showPickTimeView(false)
            }
        })
        requireView().findViewById<LinearLayout>(R.id.bootTimeLl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showPickTimeView(true)
            }
        })
    }

    /**
     * Picks hour and minute, formats with DateFormatter.formatToTime and updates only the label
     * and field; nothing is sent until confirm.
     */
    private fun showPickTimeView(boot: Boolean) {
        if (boot) {
            PickerUtils.showDateTimePicker(context, hour = true, minute = true) { date: Date ->
                bootTime = DateFormatter.formatToTime(date)
                requireView().findViewById<TextView>(R.id.bootTimeTv).text = bootTime
            }
        } else {
            PickerUtils.showDateTimePicker(context, hour = true, minute = true) { date: Date ->
                shutdownTime = DateFormatter.formatToTime(date)
                requireView().findViewById<TextView>(R.id.shutdownTimeTv).text = shutdownTime
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The views looked up through requireView() elsewhere exist only after this inflation, so
        // those helpers must not run before onViewCreated.
        return inflater.inflate(R.layout.fragment_device_config2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hasOptionMenu(true)

        // Must run before the detail arrives so hidden rows never flash; handleDeviceDetail still
        // writes to them.
        if (deviceType == 0) {
            hideRainbowConfig()
        }
        // Shows the argument values immediately; handleDeviceDetail later replaces the name with
        // the server's.
        requireView().findViewById<EditText>(R.id.deviceNameTv).setText(mDeviceName)
        requireView().findViewById<TextView>(R.id.deviceIsnTv).text = mDeviceIsn
        initView()
        hasOptionMenu(true)
        requireView().findViewById<TextView>(R.id.unbindTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val view = LayoutInflater.from(context).inflate(R.layout.layout_textview, null) as TextView
                view.text = "是否将" + mDeviceName + "解绑"
                // Confirming requests the unbind and leaves the screen at once, without waiting
                // for a result.
                DialogUtils.showDialog(requireContext(), "提示", view) {
                    mViewModel.unbindDevice(mDeviceIsn, mDeviceName)
                    activity?.onBackPressed()
                }
            }
        })
        // The response reaches handleDeviceDetail through the observer registered in onCreate.
        mViewModel.loadDeviceDetail(mDeviceIsn)
    }

    // Hides every child of the layout that comes after the school row.
    private fun hideRainbowConfig() {
            // Children are walked in the layout's child order; the school row itself stays
            // visible, and the flag turns on only after it.
            var start = false
            for (index in 0 until requireView().findViewById<ConstraintLayout>(R.id.constraintLayout).childCount) {
                val child = requireView().findViewById<ConstraintLayout>(R.id.constraintLayout).getChildAt(index)
                if (!start) {
                    if (child.id == R.id.schoolTv) {
                        start = true
                    }
                } else {
                    child.gone()
                }
            }
    }

    override fun onSecondOptionsClicked() {
        super.onSecondOptionsClicked()
        // Here deviceIsn holds the typed device name, while mDeviceIsn is still passed separately
        // as the identifier.
        val deviceIsn = requireView().findViewById<EditText>(R.id.deviceNameTv).text.toString()
        // Only an empty name blocks saving; a whitespace-only name passes.
        if (deviceIsn.length == 0){
            toastShort("请输入设备名称")
            return
        }
        // Sends the current field values, which come from the loaded detail or from the user's
        // edits.
        mViewModel.setupDevice(imageQuality, bootTime, shutdownTime, motorResumeTime, mDeviceIsn, voiceEnabled, volume, deviceIsn)
        // Navigates back right after the request without waiting for its outcome.
        activity?.onBackPressed()
    }

    override fun menuTitle(): String {
        return "确定"
    }

    companion object {
        /**
         * Builds the fragment with the argument keys that onCreate reads; deviceType 0 produces
         * the reduced layout.
         */
        fun create(deviceIsn: String, deviceName: String, deviceType: Int): DeviceConfigFragment {
            return DeviceConfigFragment().apply {
                arguments = Bundle().apply {
                    putString("key_device_isn", deviceIsn)
                    putString("key_device_name", deviceName)
                    putInt("device_type", deviceType)
                }
            }
        }
    }

    override fun title(): String {
        return "设备设置"
    }
}
