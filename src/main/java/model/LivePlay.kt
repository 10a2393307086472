package model

import app.channel.Channel
import app.channel.Program

/** A request to play [channel] live, or from the start of [track] when [restartImmediate]. */
data class LivePlay(
    val channel: Channel?,
    val track: Program?,
    val restartImmediate: Boolean
)
