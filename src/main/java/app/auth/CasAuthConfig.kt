package app.auth

/**
 * Plain holder of CAS settings; only casVersion and timeout are mutable, and the URL getters
 * default to null so callers must handle a missing endpoint.
 */
open class CasAuthConfig(
    val environment: Int,
    var casVersion: String,
    val casHost: String?,
    val appId: String?,
    var timeout: Int,
    val wsIdAppName: String,
    val ascEndPointMode: ChannelCategory
) {


    // The base configuration has none of these; subclasses may supply them.
    open val loginUrl: String? = null
    open val validateUrl: String? = null
    open val serviceUrl: String? = null
    open val logoutUrl: String? = null
}
