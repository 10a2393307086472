package app.keys

import app.service2.ApplicationSettings
import okhttp3.OkHttpClient
import java.util.Properties

object KeyLoader {

    /** Entries of the settings file shipped with the app (keys.properties beside this class), by index. */
    private val values: Properties by lazy {
        Properties().apply { KeyLoader::class.java.getResourceAsStream("keys.properties")?.use { load(it) } }
    }

    /**
     * Returns entry [n] of the settings file, "" when it holds none; `${name}` in a value is
     * replaced by the system property of that name.
     */
    @JvmStatic
    fun get(n: Int): String {
        val value = values.getProperty(n.toString()) ?: return ""
        return Regex("""\$\{([\w.]+)}""").replace(value) { System.getProperty(it.groupValues[1]) ?: "" }
    }

    /** Entry [name] of the settings file, as [get] reads entry n. */
    @JvmStatic
    fun get(name: String): String {
        val value = values.getProperty(name) ?: return ""
        return Regex("""\$\{([\w.]+)}""").replace(value) { System.getProperty(it.groupValues[1]) ?: "" }
    }

    @JvmStatic
    fun defaultIfNull(builder: OkHttpClient.Builder?): OkHttpClient.Builder {
        return builder ?: OkHttpClient.Builder()
    }

    @JvmStatic
    fun checkSettings(dalreraApplicationSettings: ApplicationSettings, canClearCache: Boolean, keyMap: HashMap<String, CharArray>, cachedFeatures: List<*>?) {
        // Does nothing.
    }
}
