/*
 * Carries one channel's ids, name, logo and flags for access, stream and casting.
 */
package app.channel2

data class ChannelDto(
    val channelId: String,
    val name: String,
    val logo: String,
    val hasAccess: Boolean,
    val channelEpgId: String,
    val serviceId: String,
    val hasStream: Boolean,
    val canCast: Boolean
)
