/*
 * Answers connectivity questions from the platform's system services, plus the SIM code through
 * SimInfoProvider. Each call asks the services afresh, and nothing is cached. A missing service or
 * no active network gives false, not an exception.
 */
package app.storage

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.provider.Settings
import android.telephony.TelephonyManager

/** The device's network state, as a problem report lists it. */
object NetworkState {

    /**
     * Capabilities of the active network, null when there is no ConnectivityManager or no active
     * network, which makes both transport checks false.
     */
    private fun capabilities(context: Context): NetworkCapabilities? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return null
        return cm.getNetworkCapabilities(cm.activeNetwork)
    }

    /**
     * Whether the Wi-Fi radio is switched on, connected or not; isWifiConnected tells whether the
     * active network uses it.
     */
    @JvmStatic
    fun isWifiEnabled(context: Context): Boolean =
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?)?.isWifiEnabled == true

    @JvmStatic
    fun isWifiConnected(context: Context): Boolean = capabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

    @JvmStatic
    fun isEthernetConnected(context: Context): Boolean = capabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true

    /**
     * An unset airplane-mode setting reads as 0, that is off.
     */
    @JvmStatic
    fun isAirplaneModeOn(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0

    @JvmStatic
    fun isRoaming(context: Context): Boolean =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.isNetworkRoaming == true

    @JvmStatic
    fun getSimCode(context: Context): String? = SimInfoProvider.simCode(context)
}
