/*
 * Declares the credentials service's types: a config with a version and a platform name, a login
 * with its encoded form and optional extra data, and a provider that gives a dispatcher and, by
 * suspending, the credentials or null.
 */
package credentials

import serviceapi.ServiceDispatcher

enum class ConfigVersion { V1, V2 }

/** Settings of the credentials service. */
data class CredentialsConfig(val version: ConfigVersion, val platform: String)

/** A login with its encrypted form. */
data class EncodedCredentials(val login: String, val encoded: String, val extra: String?)

/** Hands the credentials service the signed-in account's credentials. */
interface CredentialsProvider {
    fun serviceDispatcher(): ServiceDispatcher
    suspend fun credentials(): EncodedCredentials?
}
