/*
 * Shows the device list held in DeviceViewModel, with a device count label and a button that opens
 * the add-device screen. onCreate gets the view model and subscribes to its failures and list
 * results. onViewCreated requests the list and sets up the RecyclerView and adapter. Each
 * ListResult that arrives first updates the count and then tells the adapter what changed, based
 * on the kind of result.
 */
package com.welverio.smartcampus.extensions.rainbow.device

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.rainbow.response.Device
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.ViewModelFactory
import com.welverio.smartcampus.extensions.rainbow.DeviceViewModel
import kotlinx.android.synthetic.main.fragment_device_list.view.*
import unnamed.addDefaultDivider
import unnamed.observe

class DeviceListFragment : BaseFragment() {

    private lateinit var mViewModel: DeviceViewModel
    private lateinit var mAdapter: DeviceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the host activity, so any other fragment of that activity
        // that asks for DeviceViewModel through this factory gets the same instance.
        val deviceViewModel =
            ViewModelProviders.of(
                activity!!,
                ViewModelFactory.get(context!!)
            ).get(DeviceViewModel::class.java)
        observe(
            this,
            deviceViewModel.failure,
            ::handleFailure
        )

        observe(
            this,
            deviceViewModel.deviceListResult,
            ::handleDeviceResult
        )

        mViewModel = deviceViewModel
    }

    /**
     * A null result is ignored. Otherwise the count label is set from the full data set before the
     * adapter is updated, so the count changes even when the result only triggers a reload.
     */
    private fun handleDeviceResult(result: ListResult<Device>?) {
        result?.let {
            setDeviceCount(it.dataSet.size)
            updateRecyclerView(it)
        }

    }

    private fun updateRecyclerView(result: ListResult<Device>) {
        // Only the first matching kind is applied. A dirty result fetches the list again instead
        // of touching the adapter, and a refresh replaces the adapter's data. For a change with
        // positionStart 2 and itemCount 3, rows 2 to 4 are redrawn. A move redraws the whole list.
        when {
            result.isDirty() -> mViewModel.loadDeviceList()
            result.isRefresh() -> {
                mAdapter.setData(result.dataSet)
                mAdapter.notifyDataSetChanged()
            }
            result.isChange() -> mAdapter.notifyItemRangeChanged(
                result.positionStart,
                result.itemCount
            )
            result.isInsert() -> mAdapter.notifyItemRangeInserted(
                result.positionStart,
                result.itemCount
            )
            result.isMove() -> mAdapter.notifyDataSetChanged()
            result.isRemove() -> mAdapter.notifyItemRangeRemoved(
                result.positionStart,
                result.itemCount
            )
        }
    }

    override fun title() = "设备设置"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_device_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.loadDeviceList()
        requireView().addDeviceTv.setOnClickListener {
            compatActivity?.apply { addCompatFragment(AddDeviceFragment()) }
        }
        requireView().deviceRv.layoutManager = LinearLayoutManager(context)
        mAdapter = DeviceAdapter()
        // A device with no name opens the config screen with an empty name.
        mAdapter.setItemClickListener { _, device ->
            compatActivity?.apply {
                addCompatFragment(DeviceConfigFragment.create(device.isn, device.name ?: String.empty(), device.type))
            }
        }
        requireView().deviceRv.addDefaultDivider()
        requireView().deviceRv.adapter = mAdapter
    }

    private fun setDeviceCount(count: Int) {
        requireView().deviceCountTv.text = "当前有${count}台设备"
    }

}
