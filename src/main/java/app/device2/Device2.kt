package app.device2

import com.dalrera.android.tv.device.ws.model.AsgardDeviceWsModel

/**
 * [Device2] used in the list of devices
 *
 * @property deviceId device id
 * @property deviceName device name
 * @property deleteStatus status used to manage delete operation
 *
 */
data class Device2(val deviceId: String, val deviceName: String, var deleteStatus: DeviceSyncState?) {

    companion object {
        /**
         * Create a new [Device2] and initialise it from the [deviceWsModel] and the matching device in [devices], if any
         *
         * @param deviceWsModel model given by the service call
         * @param devices list of current [Device2] within the list
         */
        fun fromWsModel(deviceWsModel: AsgardDeviceWsModel, devices: List<Device2>): Device2 {
            /*
            * Get reference to the device being currently in the list in case it has a deletion status
            */
            val currentDevice = devices.firstOrNull { it.deviceId == deviceWsModel.deviceId }
            // Keeps deleteStatus from the listed device with the same id, so a pending delete
            // survives a refresh. With no match it is null. A null name becomes an empty string.
            return Device2(deviceWsModel.deviceId, deviceWsModel.deviceName ?: "", currentDevice?.deleteStatus)
        }
    }
}
