/*
 * Builds Network telemetry with operator name, SIM code and the transport of the active
 * connection. Values come from the SIM info provider, the TV resource flag, the callback and the
 * connectivity manager, read afresh on each call. The bearer is set only when ACCESS_NETWORK_STATE
 * is granted and the active network's capabilities can be read; otherwise it keeps the Network
 * default.
 */
package deviceinfo

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.content.ContextCompat
import app.storage.SimInfoProvider
import com.dalrera.android.services.core.internal.data.Network
import logging.LoggerFactory
import services.core.setup.DalreraServicesCoreCallback
import services.core.setup.DalreraServices
import services.core.setup.SetupConfig

/**
 * Builds the [Network] telemetry object with operator name, SIM code and connected bearer type.
 * The SIM code comes from the callback's [DalreraServicesCoreCallback.simCode] and falls back
 * to the SIM when the callback does not provide one; TV devices get no SIM code.
 */
internal class NetworkInfoProvider(
    private val context: Context,
    private val callback: DalreraServicesCoreCallback
) {

    companion object {
        private val logger = LoggerFactory.getLogger(NetworkInfoProvider::class.java)
    }

    fun buildNetwork(): Network {
        val network = Network()
        val operatorName = SimInfoProvider.operatorName(context)
        // The operator name "00000" is reported as an empty string; any other value passes through
        // unchanged.
        network.operatorName = if (operatorName == "00000") {
            ""
        } else {
            operatorName
        }
        val isTv: Boolean = context.resources.getBoolean(SetupConfig.IS_TV)
        network.simCode = if (isTv) {
            null
        } else {
            // The callback's value wins, so the SIM is read only when the callback returns null.
            callback.simCode() ?: SimInfoProvider.simCode(context)
        }
        val permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val nc = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
            if (nc != null) {
                // Order matters when several transports are reported: Wi-Fi beats Ethernet, which
                // beats cellular, e.g. Wi-Fi plus cellular gives "WIFI".
                network.bearer = when {
                    nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                    nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
                    nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "CELLULAR"
                    else -> "OTHER"
                }
                if (DalreraServices.UserIdentity.ANONYMOUS == callback.userIdentity()) {
                }
            }
        }
        return network
    }
}
