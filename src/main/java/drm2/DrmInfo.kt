package drm2

/** Properties a device's DRM engine reports (MediaDrm property names), null where it reports none. */
data class DrmInfo(
    val vendor: String?,
    val version: String?,
    val description: String?,
    val algorithms: String?,
    val securityLevel: String?,
    val systemId: String?,
    val privacyMode: String?,
    val sessionSharing: String?,
    val usageReportingSupport: String?,
    val appId: String?,
    val origin: String?,
    val hdcpLevel: String?,
    val maxHdcpLevel: String?,
    val maxNumberOfSessions: String?,
    val numberOfOpenSessions: String?,
    val oemCryptoApiVersion: String?,
    val currentSRMVersion: String?,
    val srmUpdateSupport: String?,
    val resourceRatingTier: String?,
    val oemCryptoBuildInformation: String?,
    val atscMode: String?,
    val oemCryptoApiMinorVersion: String?,
    val analogOutputCapabilities: String?,
    val canDisableAnalogOutput: String?,
    val deviceUniqueId: String?,
    val provisioningUniqueId: String?,
    val serviceCertificate: String?,
    val provisioningServiceCertificate: String?
)
