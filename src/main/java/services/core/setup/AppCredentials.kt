package services.core.setup

/** The application's identifier and key, which the core services send to the backend. */
interface AppCredentials {
    fun applicationId(): String

    fun applicationKey(): String
}
