/*
 * getBaseUrl reads url.N and expands its references on every call.
 */
package app.config

import java.util.Properties

/**
 * Base URLs of the web services, by index, read from the settings file shipped with the app
 * (app/config/urls.properties); a value may refer to a system property as ${name}.
 */
object UrlConfig {

    /**
     * Loaded once, on first use; a missing file leaves the set empty.
     */
    private val urls: Properties by lazy {
        Properties().apply { UrlConfig::class.java.getResourceAsStream("/app/config/urls.properties")?.use { load(it) } }
    }

    @JvmStatic
    fun getBaseUrl(index: Int): String {
        // An index with no url.N entry throws rather than returning a blank URL.
        val value = urls.getProperty("url.$index") ?: throw IllegalArgumentException("No base URL $index")
        // A value of ${h}/api, with system property h set to x, gives x/api; an unset h gives
        // /api.
        return Regex("\\$\\{([^}]+)}").replace(value) { System.getProperty(it.groupValues[1]).orEmpty() }
    }
}
