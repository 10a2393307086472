/*
 * Gson model for a web-service response carrying channel names, sub-brand ids and media channel
 * ids, each split into live and on-demand tables keyed by string.
 */
package nielsen

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so a key absent from the JSON leaves its field
 * null. Each name and sub-brand map has a matching single default field, but the two media channel
 * id maps have none.
 */
data class NielsenIdsResponseWsModel(
    @SerializedName("liveChannelNames")
    var liveChannelNames: Map<String, String>? = null,
    @SerializedName("defaultLiveChannelName")
    var defaultLiveChannelName: String? = null,
    @SerializedName("vodChannelNames")
    var vodChannelNames: Map<String, String>? = null,
    @SerializedName("defaultVodChannelName")
    var defaultVodChannelName: String? = null,
    @SerializedName("liveSubBrandIds")
    var liveSubBrandIds: Map<String, String>? = null,
    @SerializedName("defaultLiveSubBrandId")
    var defaultLiveSubBrandId: String? = null,
    @SerializedName("vodSubBrandIds")
    var vodSubBrandIds: Map<String, String>? = null,
    @SerializedName("defaultVodSubBrandId")
    var defaultVodSubBrandId: String? = null,
    @SerializedName("liveMediaChannelIds")
    var liveMediaChannelIds: Map<String, String>? = null,
    @SerializedName("vodMediaChannelIds")
    var vodMediaChannelIds: Map<String, String>? = null
)
