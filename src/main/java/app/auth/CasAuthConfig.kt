package app.auth

/**
 * Plain holder of CAS settings; only casVersion and timeout are mutable, and the URL getters
 * default to null so callers must handle a missing endpoint.
 */
open class CasAuthConfig(
    private val environment: Int,
    private var casVersion: String,
    private val casHost: String?,
    private val appId: String?,
    private var timeout: Int,
    private val wsIdAppName: String,
    private val ascEndPointMode: ChannelCategory
) {

    fun getEnvironment() = environment
    fun getCasVersion() = casVersion
    fun getCasHost() = casHost
    fun getAppId() = appId
    fun getWsIdAppName() = wsIdAppName
    fun getAscEndPointMode() = ascEndPointMode

    // The base configuration has none of these; subclasses may supply them.
    open fun getLoginUrl(): String? = null
    open fun getValidateUrl(): String? = null
    open fun getServiceUrl(): String? = null
    open fun getLogoutUrl(): String? = null
}
