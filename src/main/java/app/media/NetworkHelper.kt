package app.media

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.annotation.StringRes
import app.Strings
import logging.LoggerFactory

/**
 * Utility for managing network status and error messages.
 */
object NetworkHelper {
    /**
     * Logger for this class.
     */
    private val LOG = LoggerFactory.getLogger(NetworkHelper::class.java)

    /**
     * Get a string to be shown to the user based on the network connectivity status.
     *
     * @param context the context to use for getting the string.
     * @param message the message to be used if we are currently connected to the network.
     * @return the string to show to the user.
     */
    fun getStringForNetwork(context: Context, @StringRes message: Int = Strings.GENERIC_ERROR): String {
        // Without an explicit message, the generic error is used when connected.
        return context.getString(resolveMessageId(context, message))
    }

    /**
     * Get a string to be translated for network sensitive messages.
     *
     * @param context the context to use for checking the network.
     * @param message the message to be used if we are currently connected to the network.
     * @return the string resource id to use.
     */
    @StringRes
    fun resolveMessageId(context: Context, @StringRes message: Int): Int {
        // When offline, the no-network message always replaces the caller's message. The caller's
        // message is only used while connected.
        return if (!isConnected(context)) Strings.NO_NETWORK_ERROR else message
    }

    /**
     * Check the network connection
     *
     * @param context the context to retrieve the connectivity manager from.
     * @return true iff we are currently connected to a network.
     */
    fun isConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the capabilities come back null, which counts as disconnected.
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // Only these four transports count. This checks for a transport being present, not that
        // the network actually reaches the internet.
        val connected = capabilities != null &&
                (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
        return connected
    }
}
