package app.auth2

/** Endpoints and identity of the user-profile, rights and profiles services (app.api.UserRepository). */
data class AuthenticationDataServiceConfig(
    val heimdallEndpoint: String,
    val sekaiEndpoint: String,
    val gaiaEndpoint: String,
    val wsUserAgent: String,
    val appId: String,
    val deviceId: String
)
