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
    /** Usable only when one of its maps holds an id; default ids alone count as none. */
    fun isValid(): Boolean =
        liveSerialIds.isNotEmpty() || vodSerialIds.isNotEmpty() || liveMediaChannelIds.isNotEmpty() ||
            vodMediaChannelIds.isNotEmpty() || liveVideoChannelIds.isNotEmpty() || vodVideoChannelIds.isNotEmpty()
}
