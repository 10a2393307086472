/*
 * Exposes store feature flags that are computed lazily. isRestricted checks Google Play services
 * availability on first read and caches the result for later reads. isReplayEnabled is always
 * false.
 */
package app.features

import android.content.Context
import app.xms.XmsInjectorConfig
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

open class StoreFeatures(
    private val context: Context,
    private val xmsInjectorConfig: XmsInjectorConfig,
) {

    private val restrictedByDevice: Lazy<Boolean> = lazy { isRestrictedDevice() }

    /**
     * Wraps restrictedByDevice alone, so isRestricted equals the device check, and that check runs
     * at most once.
     */
    private val restrictedByDeviceAndParentalControl = lazy {
        restrictedByDevice.value
    }

    /**
     * Fixed to false, so isReplayEnabled never returns true.
     */
    private val replayEnabled = lazy { false }

    // True unless Google Play services are disabled, missing or invalid on this device
    private fun isRestrictedDevice() =
        !listOf(
            ConnectionResult.SERVICE_DISABLED,
            ConnectionResult.SERVICE_MISSING,
            ConnectionResult.SERVICE_INVALID,
        ).contains(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context))

    val isReplayEnabled: Boolean
        get() = replayEnabled.value

    val isRestricted: Boolean
        get() = restrictedByDeviceAndParentalControl.value
}
