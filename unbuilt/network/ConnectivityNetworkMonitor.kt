/*
 * Tracks whether any network offers internet capability and reports each change to a listener.
 * Construction registers a callback for internet-capable networks. Each available or lost event
 * recomputes availability across all networks before notifying the listener. shutdown unregisters
 * the callback.
 */
package network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

private class ConnectivityNetworkMonitor(
    private val connectivityManager: ConnectivityManager,
    private val listener: NetworkMonitor.NetworkStateCallback
) : NetworkMonitor {

    /**
     * A null capabilities result, as for a network that is already gone, counts as no internet.
     */
    private fun Network.hasInternetCapability() =
        connectivityManager.getNetworkCapabilities(this)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false

    private fun updateAvailability(changed: Network, changeAvailable: Boolean) {
        // For the network in the event, the event's state is used instead of a query. Every other
        // network is queried.
        val hasConnectedNetwork = connectivityManager.allNetworks.fold(false) { acc, network ->
            acc || (
                    if (network == changed) {
                        changeAvailable
                    } else {
                        network.hasInternetCapability()
                    }
                    )
        }
        listener.onAvailabilityChanged(hasConnectedNetwork)
    }

    /**
     * Computed fresh on each read, with no cached state.
     */
    override val isConnected: Boolean get() = connectivityManager.allNetworks.fold(false) { acc, network ->
        acc || network.hasInternetCapability()
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            updateAvailability(network, true)
        }

        override fun onLost(network: Network) {
            updateAvailability(network, false)
        }
    }

    /**
     * This block must stay below networkCallback, because Kotlin runs initialisers in declaration
     * order and would otherwise register a null callback.
     */
    init {
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }


    /**
     * Listener updates continue until this is called.
     */
    override fun shutdown() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
