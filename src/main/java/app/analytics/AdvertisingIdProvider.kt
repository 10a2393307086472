/*
 * Supplies the device advertising ID and its limit-ad-tracking flag, computed afresh on every read
 * of advertisingInfo with no caching. The lookup runs only when Google Play services report
 * SUCCESS. If services are missing, anything throws, or the ID is null, it returns a fallback with
 * an empty ID and tracking limited.
 */
package app.analytics

import android.content.Context
import app.advertising.AdvertisingInfoProvider
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.slf4j.LoggerFactory

internal class AdvertisingIdProvider(
    private val context: Context
) : AdvertisingInfoProvider {

    override val advertisingInfo: AdvertisingInfoProvider.XmsAdvertisingInfo get() {
        // Any exception from the availability check or from the ID lookup becomes null here, so it
        // never reaches callers and they get the fallback.
        val info: AdvertisingIdClient.Info? = try {
            val api = GoogleApiAvailability.getInstance()
            // Check Google service availability
            if (api.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            } else {
                null
            }
        } catch (error: Exception) {
            null
        }

        if (info != null) {
            val id = info.id
            if (id != null) {
                return AdvertisingInfoProvider.XmsAdvertisingInfo(
                    id = id,
                    limitAdTrackingEnabled = info.isLimitAdTrackingEnabled
                )
            }
        }
        return AdvertisingInfoProvider.XmsAdvertisingInfo("", true)
    }

    companion object {

        private val logger = LoggerFactory.getLogger(AdvertisingIdProvider::class.java)
    }
}
