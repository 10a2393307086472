package profiles

/** Settings of the profile service. */
data class ProfileServiceConfig(val key: String, val deviceId: String)
