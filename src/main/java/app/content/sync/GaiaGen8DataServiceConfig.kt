/*
 * Holds app, device and endpoint settings for the Gaia services; replay, SVOD and VOD stores
 * default to on and adult stores to off.
 */
package app.content.sync

data class GaiaGen8DataServiceConfig(
    val app: String,
    val device: String,
    val endpointGaia: String,
    val endpointGaiaCdn: String,
    val wsUserAgent: String,
    val deviceId: String,
    val deviceName: String,
    val storesReplayEnabled: Boolean = true,
    val storesSvodEnabled: Boolean = true,
    val storesVodEnabled: Boolean = true,
    val allowAdultStores: Boolean = false,
)
