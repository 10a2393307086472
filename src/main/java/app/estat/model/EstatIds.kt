package app.estat.model

/** The eStat ids by play url (app.estat.toEstatIds), live and Store (vod) streams apart. */
data class EstatIds(
    val liveSerialIds: Map<String, String>,
    val defaultLiveSerialId: String?,
    val vodSerialIds: Map<String, String>,
    val defaultVodSerialId: String?,
    val liveMediaChannelIds: Map<String, String>,
    val vodMediaChannelIds: Map<String, String>,
    val liveVideoChannelIds: Map<String, String>,
    val vodVideoChannelIds: Map<String, String>
) {
    /** Usable only when it gives a serial id for the live or the Store streams. */
    fun isValid(): Boolean =
        liveSerialIds.isNotEmpty() || vodSerialIds.isNotEmpty() || defaultLiveSerialId != null || defaultVodSerialId != null
}
