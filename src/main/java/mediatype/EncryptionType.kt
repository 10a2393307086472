package mediatype

/** Encryption type of the watched stream, as the audience reports carry it (none is known yet: reports send null). */
enum class EncryptionType
