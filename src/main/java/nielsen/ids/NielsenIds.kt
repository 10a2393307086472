/*
 * Holds Nielsen channel names, sub-brand ids and media channel ids as maps for live and VOD, with
 * optional defaults for the names and sub-brand ids.
 */
package nielsen.ids

data class NielsenIds(
    val liveChannelNames: Map<String, String>,
    val defaultLiveChannelName: String?,
    val vodChannelNames: Map<String, String>,
    val defaultVodChannelName: String?,
    val liveSubBrandIds: Map<String, String>,
    val defaultLiveSubBrandId: String?,
    val vodSubBrandIds: Map<String, String>,
    val defaultVodSubBrandId: String?,
    val liveMediaChannelIds: Map<String, String>,
    val vodMediaChannelIds: Map<String, String>
) {
    /**
     * Looks only at the maps, so an instance whose only values are the defaults returns false.
     */
    fun hasAnyIds(): Boolean {
        return liveChannelNames.isNotEmpty()
                || vodChannelNames.isNotEmpty()
                || liveSubBrandIds.isNotEmpty()
                || vodSubBrandIds.isNotEmpty()
                || liveMediaChannelIds.isNotEmpty()
                || vodMediaChannelIds.isNotEmpty()
    }
}
