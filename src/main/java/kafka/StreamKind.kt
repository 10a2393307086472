package kafka

/** The kind of stream an audience report is about. */
enum class StreamKind { VOD, REPLAY, NPVR, LIVE, RADIO }
