/*
 * Renders a list of Device items as rows showing name, serial number and network status, and
 * passes row taps to an optional listener along with the tapped view and device. setData only
 * swaps the list reference, so the caller must notify the adapter afterwards for the rows to
 * refresh.
 */
package com.welverio.smartcampus.extensions.rainbow.device

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welverio.smartcampus.common.feature.rainbow.response.Device
import com.welverio.smartcampus.common.view.Holder
import com.welverio.smartcampus.extensions.R

import unnamed.inflate

class DeviceAdapter : RecyclerView.Adapter<Holder>() {
    private var mData: List<Device> = emptyList()

    private var mItemClickListener: ((View, Device) -> Unit)? = null

    fun setData(data: List<Device>) {
        mData = data
    }

    fun setItemClickListener(listener: (View, Device) -> Unit) {
        mItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(parent inflate R.layout.item_device)

    override fun getItemCount(): Int = mData.count()

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val itemView = holder.itemView

        val device = mData[position]

        itemView.findViewById<TextView>(R.id.deviceNameTv).text = device.name
        itemView.findViewById<TextView>(R.id.deviceIsnTv).text = device.isn
        itemView.findViewById<TextView>(R.id.deviceStatusTv).applyDeviceStatus(device.networkStatus)

        // A new listener is set on each bind, so a reused row reports the device now at its
        // position; with no listener set, the tap does nothing.
        itemView.setOnClickListener { mItemClickListener?.invoke(it, device) }
    }

    /**
     * '联网' (online) turns the label green and '断网' (offline) turns it red; any other value sets
     * only the text and leaves the background as it was.
     */
    private fun TextView.applyDeviceStatus(status: String) {
        text = status
        when (status) {
            "联网" -> setBackgroundColor(Color.GREEN)
            "断网" -> setBackgroundColor(Color.RED)
            else -> {
                // Noop
            }
        }
    }
}
