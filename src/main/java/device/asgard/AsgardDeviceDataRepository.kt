package device.asgard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.device2.Device2
import app.device2.DeviceSyncState
import asgard.device.AsgardDeviceRepository
import com.dalrera.android.services.common.api.data.DataResult
import device.DeviceDataCallback
import device.DeviceDataService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * Implementation of [DeviceDataService] for Asgard Backend
 *
 * @param config Asgard backend config
 * @param callback Callback used by the remote source
 */
internal class AsgardDeviceDataRepository(config: AsgardDeviceDataServiceConfig, callback: DeviceDataCallback) : DeviceDataService {

    companion object {
        // -- Private
        private val logger = LoggerFactory.getLogger(AsgardDeviceDataRepository::class.java)
    }

    // -- Remote source
    private val remoteSource = AsgardDeviceRepository(config, callback)

    // -- Members
    private var devices: MutableList<Device2> = mutableListOf()
    private var liveData: MutableLiveData<DataResult<List<Device2>>> = MutableLiveData()

    // -- Public methods
    override fun observeDevices(): LiveData<DataResult<List<Device2>>> {
        // Fetch datas
        fetchDevices()

        // Return live data
        return liveData
    }

    /**
     * Deletes the device remotely. The matching local entry is flagged
     * DELETING before the call so observers see progress; an unknown id still sends the delete,
     * with no local flag.
     */
    override suspend fun deleteDevice(deviceId: String): DataResult<Boolean> {
        // We post deleting status on the requested device id
        val requestedDevice = devices.firstOrNull { device -> device.deviceId == deviceId }
        // Mutates the shared Device2 instance in place, so the flag is visible in the next posted
        // copy.
        requestedDevice?.deleteStatus = DeviceSyncState.DELETING
        postDevices()

        // We send the ws
        val result = remoteSource.deleteDevice(deviceId)

        // We update the device status on operation result
        when (result) {
            is DataResult.Success -> {
                // The final status is posted before the refetch, so observers see SUCCESS briefly
                // before the fresh list replaces it.
                requestedDevice?.deleteStatus = DeviceSyncState.SUCCESS
                postDevices()
                fetchDevices()
                return DataResult.Success(true)
            }
            is DataResult.Failure -> {
                // On failure the list is still refetched, and the original error is returned to
                // the caller.
                requestedDevice?.deleteStatus = DeviceSyncState.ERROR
                postDevices()
                fetchDevices()
                return DataResult.Failure(result.error)
            }
        }
    }

    // -- Private methods
    private fun postDevices() {
        // A new list is posted each time, so observers get a distinct instance even when the
        // contents are unchanged.
        val newList = mutableListOf<Device2>()
        newList.addAll(devices)
        liveData.postValue(DataResult.Success(newList))
    }

    private fun fetchDevices() {
        // Each call launches its own unscoped coroutine; concurrent fetches may finish in any
        // order and the last one wins.
        CoroutineScope(Dispatchers.IO).launch {
            // We fetch devices from remote datasource
            val result = remoteSource.listDevices()

            // The previous devices are passed to fromWsModel alongside each item.
            when (result) {
                is DataResult.Success -> {
                    // We map the devices from remote source to the common format
                    val devices = result.result
                        .mapTo(arrayListOf()) { item ->
                            Device2.fromWsModel(item, this@AsgardDeviceDataRepository.devices)
                        }

                    // We update member var with the new devices
                    this@AsgardDeviceDataRepository.devices = devices

                    // Post devices
                    postDevices()
                }
                is DataResult.Failure -> {
                    // A failure replaces the last posted list, so observers lose the previous
                    // devices until a later fetch succeeds.
                    liveData.postValue(DataResult.Failure(result.error))
                }
            }
        }
    }
}
