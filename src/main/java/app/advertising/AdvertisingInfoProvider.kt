package app.advertising

interface AdvertisingInfoProvider {

    /**
     * Null when no advertising information is available.
     */
    val advertisingInfo: XmsAdvertisingInfo?

    /**
     * @property id Advertising ID.
     * @property limitAdTrackingEnabled `true` if the user has enabled limit ad tracking,
     *                   `false` if otherwise.
     */
    data class XmsAdvertisingInfo(
        val id: String,
        val limitAdTrackingEnabled: Boolean
    )
}
