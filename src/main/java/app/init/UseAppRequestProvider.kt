/*
 * Builds one UseAppRequest from a device identity and an application description, as a Callable so
 * it can run inside the FutureTask that UseAppReporter submits.
 */
package app.init

import com.dalrera.android.services.core.internal.data.use.UseAppRequest
import deviceinfo.AppInfoProvider
import deviceinfo.DeviceInfoProvider
import org.slf4j.LoggerFactory
import java.util.concurrent.Callable

internal class UseAppRequestProvider(private val deviceRepository: DeviceInfoProvider, private val applicationRepository: AppInfoProvider) : Callable<UseAppRequest> {

    /**
     * Runs on whichever thread runs the wrapping task, and any exception from either provider
     * propagates out of call().
     */
    override fun call(): UseAppRequest = createRequest(deviceRepository, applicationRepository)

    companion object {

        private val LOG = LoggerFactory.getLogger(UseAppRequestProvider::class.java)

        private fun createRequest(deviceRepository: DeviceInfoProvider, applicationRepository: AppInfoProvider): UseAppRequest =
                UseAppRequest(deviceRepository.createDeviceIdentity(true), applicationRepository.createApplication())

    }

}
