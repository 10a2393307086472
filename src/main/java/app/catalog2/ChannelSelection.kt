/*
 * Holds a chosen channel, an optional program and a restart flag as one value. Two selections with
 * the same three values count as equal.
 */
package app.catalog2

import app.channel.Channel
import app.channel.Program

class ChannelSelection(val channel: Channel?,
                       val program: Program?,
                       val restart: Boolean) {

    /**
     * Requires the exact same runtime class, so an instance of a subclass never equals a base
     * instance. Then compares channel, program and restart in turn.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as ChannelSelection

        if (channel != other.channel) return false
        if (program != other.program) return false
        return restart == other.restart
    }

    // restart is left out of the hash; equal selections still hash alike
    override fun hashCode(): Int {
        var result = channel?.hashCode() ?: 0
        result = 31 * result + (program?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = super.toString()
}
