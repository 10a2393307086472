/*
 * Exposes the account's devices as observable LiveData results and removes one device by its id.
 */
package device

import androidx.lifecycle.LiveData
import app.device2.Device2
import com.dalrera.android.services.common.api.data.DataResult

/**
 * The devices associated with the account: listing and dissociation.
 */
interface DeviceDataService {
    fun observeDevices(): LiveData<DataResult<List<Device2>>>

    /**
     * Suspends until the removal finishes and reports the outcome as a DataResult of Boolean.
     */
    suspend fun deleteDevice(deviceId: String): DataResult<Boolean>
}
