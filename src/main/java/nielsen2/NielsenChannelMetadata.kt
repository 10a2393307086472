package nielsen2

/** The channel Nielsen is told about when a media starts. */
data class NielsenChannelMetadata(val channelName: String)
