/*
 * Builds the payload for the init-app web call. call() gathers the device, OS, application and
 * network descriptions from the injected providers and stamps them with the current time in
 * compact UTC form. It then attaches the referrer passed to the constructor and an optional
 * install referrer taken from the core callback. As a Callable, it can be submitted to an executor
 * and its request read from the returned Future.
 */
package app.init

import com.dalrera.android.services.common.api.data.InstallReferrer
import com.dalrera.android.services.common.api.data.Referrer
import com.dalrera.android.services.core.internal.data.init.InitAppRequest
import services.core.setup.DalreraServicesCoreCallback
import deviceinfo.AppInfoProvider
import deviceinfo.DeviceInfoProvider
import deviceinfo.NetworkInfoProvider
import deviceinfo.OsInfoProvider
import org.slf4j.LoggerFactory
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Callable

internal class InitAppRequestCallable(
    private val dalreraApplicationSettings: app.service2.ApplicationSettings,
    private val deviceRepository: DeviceInfoProvider,
    private val applicationRepository: AppInfoProvider,
    private val networkRepository: NetworkInfoProvider,
    private val dalreraServicesCoreCallback: DalreraServicesCoreCallback,
    private val referrer: Referrer?
) : Callable<InitAppRequest> {

    companion object {
        private val logger = LoggerFactory.getLogger(InitAppRequestCallable::class.java)

        /**
         * Kept in the companion with every input passed in explicitly, so the request depends only
         * on its arguments. Note that it passes true to buildApplication, while
         * UpdateAppRequestFactory passes false when details are requested.
         */
        private fun buildInitAppRequest(
            settings: app.service2.ApplicationSettings,
            deviceRepository: DeviceInfoProvider,
            applicationRepository: AppInfoProvider,
            networkRepository: NetworkInfoProvider,
            referrer: Referrer?,
            installReferrer: InstallReferrer?
        ): InitAppRequest {
            val initAppRequest = InitAppRequest()
            initAppRequest.device = deviceRepository.buildDevice(false)
            initAppRequest.os = OsInfoProvider(settings.context).createOs()
            initAppRequest.application = applicationRepository.buildApplication(true)
            initAppRequest.network = networkRepository.buildNetwork()
            // The timestamp is taken when call() runs, not when the callable is constructed.
            initAppRequest.ts = app.strings.DateUtil.formatCompactUtc(System.currentTimeMillis())
            initAppRequest.referrer = referrer
            initAppRequest.installReferrer = installReferrer
            return initAppRequest
        }
    }

    override fun call(): InitAppRequest {
        return runBlocking {
            // The install referrer is resolved only when the callback reports itself enabled.
            // Example: if enabled and getReferrer() returns a value r, the request carries
            // InstallReferrer("google_play", r). If the callback is disabled, or it returns null,
            // installReferrer is null.
            return@runBlocking buildInitAppRequest(dalreraApplicationSettings, deviceRepository, applicationRepository, networkRepository, referrer, if (dalreraServicesCoreCallback.isEnabled()) dalreraServicesCoreCallback.getReferrer()?.let { InstallReferrer("google_play", it) } else null)
        }
    }
}
