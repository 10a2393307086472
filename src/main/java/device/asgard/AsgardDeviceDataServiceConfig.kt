package device.asgard

/**
 * Asgard backend configuration.
 *
 * @property endpointAsgard Asgard Backend Endpoint
 * @property wsUserAgent User-Agent to use during network call to Asgard backend.
 */
data class AsgardDeviceDataServiceConfig(
    val endpointAsgard: String,
    val wsUserAgent: String
)
