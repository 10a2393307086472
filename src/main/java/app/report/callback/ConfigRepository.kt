/*
 * Reads remote values from private preferences and refreshes them from a web service in the
 * background. getValue reads the preferences directly, and getLiveData hands out one shared
 * LiveData per key. refresh fetches on the IO dispatcher, writes every returned key and posts the
 * new values to the matching LiveData.
 */
package app.report.callback

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import remoteconfig.RemoteConfigServiceConfig

/**
 * The app's remote configuration (feature switches keyed by name, e.g. the player's), asked of the
 * configuration web service the container's [RemoteConfigServiceConfig] describes. The last answer is
 * kept in preferences until the next [refresh]; a key never answered reads as the caller's default.
 */
open class ConfigRepository(
    context: Context,
    private val config: RemoteConfigServiceConfig,
    private val client: OkHttpClient,
    private val baseUrl: String
) {
    /**
     * Values survive restarts, and keys missing from a later answer keep their old value.
     */
    private val store = context.getSharedPreferences("remote_config", Context.MODE_PRIVATE)
    private val liveValues = mutableMapOf<String, MutableLiveData<String?>>()

    fun getValue(key: String, defaultValue: String?): String? = store.getString(key, defaultValue)

    /**
     * Shares its monitor with the synchronized block in fetch; the first call fixes a key's
     * LiveData, so a different default given later is ignored.
     */
    @Synchronized
    fun getLiveData(key: String, defaultValue: String?): LiveData<String?> =
        liveValues.getOrPut(key) { MutableLiveData(getValue(key, defaultValue)) }

    /** Asks the service again in the background; a failed call keeps the values already held. */
    fun refresh() {
        // Each call starts its own job; runCatching swallows network, HTTP and JSON errors.
        CoroutineScope(Dispatchers.IO).launch { runCatching { fetch() } }
    }

    private fun fetch() {
        val request = Request.Builder()
            .url("${baseUrl}remote-config/${config.apiVersion}/${config.deviceType}?appVersion=${config.appVersion}")
            .header("X-Api-Key", config.key)
            .build()
        // execute blocks, hence the IO dispatcher; the returns inside use leave fetch on a non-2xx
        // answer or a null body, with the response closed.
        val values = client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return
            JSONObject(response.body?.string() ?: return)
        }
        val editor = store.edit()
        // Every value is stored as text: {"a":true} stores "true" under "a".
        values.keys().forEach { editor.putString(it, values.optString(it)) }
        editor.apply()
        synchronized(this) {
            // Uses postValue because this runs off the main thread; LiveData of keys absent from
            // the answer keep their value.
            liveValues.forEach { (key, live) -> if (values.has(key)) live.postValue(values.optString(key)) }
        }
    }
}
