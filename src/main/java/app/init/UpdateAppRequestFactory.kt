/*
 * Builds the update-app payload from the device, OS, application and network providers, stamped
 * with the current compact UTC time. Two flags choose its content: withApplicationDetails picks
 * buildApplication(false) over createApplication(), and withIdentities attaches every stored
 * identity wrapped in WsIdentity. When withIdentities is false, the identities field is left
 * unset.
 */
package app.init

import android.content.Context
import com.dalrera.android.services.core.internal.data.Identities
import com.dalrera.android.services.core.internal.data.RequestConfiguration
import com.dalrera.android.services.core.internal.data.WsIdentity
import com.dalrera.android.services.core.internal.data.update.UpdateAppRequest
import com.dalrera.android.services.core.repository.SunDatabaseProvider
import com.dalrera.android.services.core.repository.IdentityRepository
import deviceinfo.AppInfoProvider
import deviceinfo.DeviceInfoProvider
import deviceinfo.NetworkInfoProvider
import deviceinfo.OsInfoProvider
import org.slf4j.LoggerFactory

internal object UpdateAppRequestFactory {

    private val logger = LoggerFactory.getLogger(UpdateAppRequestFactory::class.java)

    fun buildUpdateAppRequest(
        context: Context,
        sunDatabaseRepository: SunDatabaseProvider,
        deviceRepository: DeviceInfoProvider,
        identityRepository: IdentityRepository,
        applicationRepository: AppInfoProvider,
        networkRepository: NetworkInfoProvider,
        withIdentities: Boolean,
        withApplicationDetails: Boolean
    ): UpdateAppRequest {
        val updateAppRequest = UpdateAppRequest()
        val requestConfiguration = sunDatabaseRepository.database.requestDao().getRequestConfiguration() ?: RequestConfiguration()
        updateAppRequest.device = deviceRepository.buildDevice(false)
        updateAppRequest.os = OsInfoProvider(context).createOs()
        updateAppRequest.application = if (withApplicationDetails) {
             applicationRepository.buildApplication(false)
        } else {
            applicationRepository.createApplication()
        }
        updateAppRequest.network = networkRepository.buildNetwork()

        // Identity request
        if (withIdentities) {
            val identities = Identities()
            // An empty identity list still attaches an Identities object, holding an empty list.
            identities.applicationIdentities = identityRepository.getIdentities().map { WsIdentity(it) }
            updateAppRequest.identities = identities
        }

        // UpdateAppTask parses this value back with DateUtil.parseCompactUtc to stamp upload
        // times, so both must use the same format.
        updateAppRequest.ts = app.strings.DateUtil.formatCompactUtc(System.currentTimeMillis())

        return updateAppRequest
    }
}
