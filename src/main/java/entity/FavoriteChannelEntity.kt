package entity

/** Row of the `favorite_channel` table: a channel the user marked as favourite. */
data class FavoriteChannelEntity(val channelId: String)
