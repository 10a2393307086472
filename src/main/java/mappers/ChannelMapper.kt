/*
 * Copies only the id and name; the entry's other fields are dropped.
 */
package mappers

import identity.UserChannel
import tv.ChannelEntry

/** Turns the channel list's entries into the channels user data hands out. */
object ChannelMapper {
    fun toChannel(entry: ChannelEntry): UserChannel = UserChannel(entry.id, entry.name)
}
