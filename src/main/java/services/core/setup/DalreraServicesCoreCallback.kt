package services.core.setup

import okhttp3.OkHttpClient

/** What the core services ask of the application. */
interface DalreraServicesCoreCallback {
    suspend fun getReferrer(): String?

    fun getHttpClient(): OkHttpClient

    suspend fun isEnabled(): Boolean

    /** The device's software version to report, or null for the system's build. */
    fun softwareVersion(): String? = null

    /** The device's model name to report, or null for the system's. */
    fun modelName(): String? = null

    /** The SIM code to report, or null for the one the SIM gives. */
    fun simCode(): String? = null

    /** How well the user is known: what device data the core services send depends on it. */
    fun userIdentity(): DalreraServices.UserIdentity = DalreraServices.UserIdentity.ANONYMOUS
}
