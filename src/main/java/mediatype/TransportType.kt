package mediatype

/** Transport type of the watched stream, as the audience reports carry it (none is known yet: reports send null). */
enum class TransportType
