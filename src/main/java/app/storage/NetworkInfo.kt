/*
 * Answers point questions about connectivity, carrier codes, airplane mode, roaming and Wi-Fi by
 * querying Android system services through the given Context. The object holds no state. When a
 * service or value is unavailable, the checks return false and the operator lookups return
 * "00000".
 */
package app.storage

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.provider.Settings
import android.telephony.TelephonyManager

object NetworkInfo {

    /**
     * Only the active network is checked. With no active network the capabilities are null and the
     * result is false.
     */
    fun hasTransport(context: Context, transport: Int): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivityManager != null) {
            val capabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork())
            if (capabilities != null) {
                return capabilities.hasTransport(transport)
            }
        }
        return false
    }

    fun hasWifiTransport(context: Context): Boolean {
        return hasTransport(context, NetworkCapabilities.TRANSPORT_WIFI)
    }

    fun hasEthernetTransport(context: Context): Boolean {
        return hasTransport(context, NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    /**
     * @return reported operator code or default.
     */
    fun getOperatorCode(context: Context): String? {
        // The "00000" default is returned when there is no TelephonyManager, or when the
        // non-reflective branch finds a blank operator.
        var operatorCode: String? = "00000"
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        if (tm != null) {
            // For phone type 2 the operator comes from a system property, read by reflection on
            // android.os.SystemProperties.
            if (2 == tm.getPhoneType()) {
                try {
                    val systemProperties = Class.forName("android.os.SystemProperties")
                    val getHomeOperatorMethod = systemProperties.getMethod(
                        "get",
                        String::class.java
                    )
                    // The property value is returned as is, even when empty. Any reflection
                    // failure falls back to networkOperator, without the blank check used in the
                    // else branch.
                    operatorCode = getHomeOperatorMethod.invoke(
                        systemProperties,
                        "ro.cdma.home.operator.numeric"
                    ) as String
                } catch (ignore: Exception) {
                    operatorCode = tm.networkOperator
                }
            } else {
                val networkOperator = tm.networkOperator
                if (networkOperator != null && networkOperator.isNotBlank()) {
                    operatorCode = networkOperator
                }
            }
        }

        return operatorCode
    }

    /**
     * @return reported SIM operator code or default.
     */
    fun getSimOperator(context: Context): String? {
        var simOperator: String? = "00000"
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        if (tm != null) {
            val sim_state = tm.simState
            // Only the unknown and ready SIM states read the operator. Other states, such as
            // absent or locked, keep the default.
            if (sim_state == TelephonyManager.SIM_STATE_UNKNOWN || sim_state == TelephonyManager.SIM_STATE_READY
            ) {
                val operator = tm.simOperator
                if (operator != null && operator.isNotBlank()) {
                    simOperator = operator
                }
            }
        }

        return simOperator
    }

    /**
     * @return true if user activated albeit network might or not be present
     */
    fun isAirplaneModeOn(context: Context): Boolean {
        // The default of 0 makes a missing setting read as off. Only a stored value of exactly 1
        // gives true.
        return Settings.System.getInt(
            context.getApplicationContext().getContentResolver(),
            Settings.Global.AIRPLANE_MODE_ON, 0
        ) == 1
    }

    fun isRoaming(context: Context): Boolean {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return tm != null && tm.isNetworkRoaming()
    }

    fun isWifiEnabled(context: Context): Boolean {
        // The safe cast yields null when no Wi-Fi service exists, which makes the result false.
        val wm = context.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        return wm != null && wm.isWifiEnabled()
    }

}
