package com.beltenia.rmcbfmplay.app.profile.settings.pages.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.viewmodel.CreationExtras
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import app.data.MaxDeviceProvider
import org.slf4j.LoggerFactory
import device.DeviceDataService

/**
 * ViewModel des appareils
 */
class DevicesViewModel internal constructor(
    private val deviceDataService: DeviceDataService,
    private val maxDeviceProvider: MaxDeviceProvider
) : ViewModel() {

    companion object {
        private val LOGGER = LoggerFactory.getLogger(DevicesViewModel::class.java)

        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // Fails fast with IllegalStateException when the extras carry no Application; the
                // factory relies on the ViewModelProvider filling APPLICATION_KEY.
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                @Suppress("USELESS_CAST")
                val appServices = (application as RmcBfmPlayApplication).appComponent

                // Arguments are matched by position to deviceDataService and maxDeviceProvider, so
                // the order here must follow the constructor.
                return DevicesViewModel(
                    appServices.deviceDataService,
                    appServices.maxDeviceProvider,
                ) as T
            }
        }

    }

    /**
     * Dissocie l'appareil courant
     *
     * @param deviceId: String - Identifiant de l'appareil courant
     *
     * @return Flux des données
     */
    fun deleteDevice(deviceId: String) = liveData {
        // Emits a single value per call and does not follow later changes; each call to
        // deleteDevice starts a new request.
        emit(deviceDataService.deleteDevice(deviceId))
    }

    /**
     * Observe la liste des appareils
     *
     * @return Flux des données
     */
    fun observeDevices() = deviceDataService.observeDevices()

    /**
     * Désactive [maxDeviceProvider]
     */
    fun disableMaxDevices() {
        // Only ever switches the provider off; nothing in this class turns it back on.
        maxDeviceProvider.setActive(false)
    }
}
