/*
 * Stand-in for Piano Analytics' media helper (see PianoAnalytics here): turns player steps into
 * "av." events carrying the content id and the extra properties, sent through the SDK.
 */
package io.piano.android.analytics

import android.util.SparseLongArray
import io.piano.android.analytics.model.Event
import io.piano.android.analytics.model.Property
import io.piano.android.analytics.model.PropertyName

class MediaHelper internal constructor(private val contentId: String, private val analytics: PianoAnalytics) {
    /**
     * Both heartbeat arrays are kept but never read, so no heartbeat events are sent, unlike
     * Piano's media helper, which sends them at these intervals.
     */
    private var heartbeat = SparseLongArray()
    private var bufferHeartbeat = SparseLongArray()
    private var extraProps: Array<out Property> = emptyArray()

    fun setHeartbeat(heartbeat: SparseLongArray) = apply { this.heartbeat = heartbeat }

    fun setBufferHeartbeat(heartbeat: SparseLongArray) = apply { bufferHeartbeat = heartbeat }

    fun setExtraProps(vararg props: Property) = apply { extraProps = props }

    fun play(position: Int) = send("av.play", position)

    fun playbackStart(position: Int) = send("av.start", position)

    fun playbackPaused(position: Int) = send("av.pause", position)

    fun playbackResumed(position: Int) = send("av.resume", position)

    fun playbackStopped(position: Int) = send("av.stop", position)

    fun bufferStart(position: Int) = send("av.buffer.start", position)

    fun close() = send("av.close", 0)

    private fun send(name: String, position: Int) {
        analytics.sendEvents(
            Event.Builder(name)
                .properties(Property(PropertyName("av_content_id"), contentId), Property(PropertyName("av_position"), position), *extraProps)
                .build()
        )
    }
}
