/*
 * Declares what a channel card asks its screen for: a lifecycle owner, which may be null, and
 * LiveData of a channel and its programme by channel id.
 */
package callbacks

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.channel.Channel
import app.channel.Program

/** What a live channel card observes from its screen: the channel and its current programme, over the screen's lifecycle. */
interface LiveCallback {
    fun lifecycleOwner(): LifecycleOwner?
    fun liveChannel(channelId: String): LiveData<Channel>
    fun liveProgram(channelId: String): LiveData<Program?>
}
