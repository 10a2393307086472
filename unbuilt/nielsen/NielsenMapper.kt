package nielsen

import nielsen.ids.NielsenIds

/**
 * Maps the network NielsenResponse into the domain-facing NielsenIds.
 */
internal fun NielsenResponse.toIds(): NielsenIds = NielsenIds(
    vodSubBrandIds = this.vodSubBrandIds ?: emptyMap(),
    defaultVodSubBrandId = this.defaultVodSubBrandId,
    vodMediaChannelIds = this.vodMediaChannelIds ?: emptyMap(),
    defaultVodMediaChannelId = this.defaultVodMediaChannelId,
    liveSubBrandIds = this.liveSubBrandIds ?: emptyMap(),
    defaultLiveSubBrandId = this.defaultLiveSubBrandId,
    liveMediaChannelIds = this.liveMediaChannelIds ?: emptyMap(),
    defaultLiveMediaChannelId = this.defaultLiveMediaChannelId,
    vodChannelNames = this.vodChannelNames ?: emptyMap(),
    liveChannelNames = this.liveChannelNames ?: emptyMap()
)
