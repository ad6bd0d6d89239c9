/*
 * Exposes device operations to the view layer. Each request goes to its own use case, and results
 * are pushed into two LiveData holders: one for the device list and one for a single device's
 * detail. The three mutating calls each update the shared list holder in a different way. Adding
 * reloads the whole list, unbinding removes the matching entry in place, and setup marks the held
 * list dirty. Unbinding reads the held list, so it expects loadDeviceList to have delivered a
 * value first.
 */
package com.welverio.smartcampus.extensions.rainbow

import androidx.lifecycle.MutableLiveData

import com.welverio.smartcampus.common.base.old.BaseViewModel
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.feature.rainbow.response.Device
import com.welverio.smartcampus.common.feature.rainbow.response.DeviceDetail
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.common.utils.IdentifyUtil
import com.welverio.smartcampus.extensions.rainbow.usecase.AddDevice
import com.welverio.smartcampus.extensions.rainbow.usecase.QueryDeviceDetail
import com.welverio.smartcampus.extensions.rainbow.usecase.QueryDeviceList
import com.welverio.smartcampus.extensions.rainbow.usecase.SetupDevice
import com.welverio.smartcampus.extensions.rainbow.usecase.UnbindDevice
import com.welverio.smartcampus.extensions.rainbow.usecase.UpdateDeviceAppVersion

class DeviceViewModel(
    private val queryDeviceList: QueryDeviceList,
    private val addDevice: AddDevice,
    private val queryDeviceDetail: QueryDeviceDetail,
    private val unbindDevice: UnbindDevice,
    private val setupDevice: SetupDevice,
    private val updateDeviceAppVersion: UpdateDeviceAppVersion
) : BaseViewModel() {

    val deviceListResult = MutableLiveData<ListResult<Device>>()
    val deviceDetailResult = MutableLiveData<DetailResult<DeviceDetail>>()

    fun loadDeviceList() {
        queryDeviceList(UseCase.None()) { handleLoadList(deviceListResult, it, true) }
    }

    fun loadDeviceDetail(deviceIsn: String) {
        queryDeviceDetail(QueryDeviceDetail.Params(deviceIsn)) {
            // Besides the holder and the result, handleDetail receives a value derived from the
            // ISN through IdentifyUtil.hashCode.
            handleDetail(deviceDetailResult, it, IdentifyUtil.hashCode(deviceIsn))
        }
    }

    fun addDevice(deviceIsn: String, deviceName: String) {
        addDevice(AddDevice.Params(deviceIsn, deviceName)) {
            it.handle {
                // The new device is not inserted locally; the whole list is fetched again through
                // loadDeviceList.
                loadDeviceList()
            }
        }
    }

    fun unbindDevice(deviceIsn: String, deviceName: String) {
        unbindDevice(UnbindDevice.Params(deviceIsn, deviceName)) {
            it.handle {
                val list = deviceListResult.value!!
                // Reassigning the same list object to value is what notifies observers. It happens
                // only when removeData returns non-null for an entry with this ISN, so a miss
                // triggers no update.
                if (list.removeData { it.isn == deviceIsn } != null) {
                    deviceListResult.value = list
                }
            }
        }
    }

    fun setupDevice(imageQuality: Int, bootTime: String?, shutDownTime: String?, motorResumeTime: Int, deviceIsn: String, voiceStatus: Int, volume: Int, deviceName: String) {
        setupDevice(SetupDevice.Params(
                imageQuality, bootTime, shutDownTime, motorResumeTime, deviceIsn, voiceStatus, volume, deviceName
        )) {
            // Nothing is reloaded here. The held list is only flagged through setDirty, reached
            // via handleOrIgnore.
            it.handle { deviceListResult.handleOrIgnore { it.setDirty() } }
        }

    }

    fun updateDeviceAppVersion(deviceIsn: String) {
        // No callback is passed, so the outcome of this use case never reaches either LiveData
        // holder.
        updateDeviceAppVersion(UpdateDeviceAppVersion.Params(deviceIsn))
    }
}
