package repository

import app.channel2.ChannelDto

/** What the content options (app.content.sync.ContentOptionRepository) ask the app besides the catalogue web services' needs. */
interface ContentCallback : app.content.api.ContentCallback {
    /** The live channels whose replay is the given store. */
    suspend fun getChannels(storeId: String): List<ChannelDto>

    /** The live channel of the given EPG id, null when there's none. */
    suspend fun getChannel(channelId: String): ChannelDto?
}
