package playable

/** One broadcast of a content on a channel: the programme's EPG id, its start (ms) and the channel's title. */
data class BroadcastOnItem(val epgId: String?, val startDate: Long?, val channelTitle: String?)
