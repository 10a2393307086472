/*
 * Stand-in for Piano Analytics' SDK entry point (see Configuration here). It keeps the configuration
 * and the current privacy mode, and posts each event the mode lets through (with the properties it
 * allows) to the collect domain's "event" endpoint for the site, on a background thread.
 */
package io.piano.android.analytics

import android.content.Context
import io.piano.android.analytics.model.Event
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class PianoAnalytics private constructor(val configuration: Configuration) {

    val privacyModesStorage = PrivacyModesStorage(configuration.defaultPrivacyMode)

    private val sender = Executors.newSingleThreadExecutor()

    fun sendEvents(vararg events: Event) {
        val mode = privacyModesStorage.currentMode
        fun allows(names: Collection<String>, name: String) = names.any { it == "*" || it == name || (it.endsWith(".*") && name.startsWith(it.dropLast(1))) }
        val sent = events.filter { allows(mode.allowedEventNames, it.name) }.map { event ->
            val keys = mode.allowedPropertyKeys.filterKeys { allows(listOf(it), event.name) }.values.flatten().map { it.key }
            val data = JSONObject().put("visitor_privacy_mode", mode.visitorMode)
            event.properties.filter { allows(keys, it.name.key) }.forEach { data.put(it.name.key, (it.value as? List<*>)?.let(::JSONArray) ?: it.value) }
            JSONObject().put("name", event.name).put("data", data)
        }
        if (sent.isEmpty()) return
        val domain = configuration.collectDomain.let { if ("://" in it) it.trimEnd('/') else "https://$it" }
        val body = JSONObject().put("events", JSONArray(sent)).toString()
        sender.execute {
            // A failed post is dropped, with nothing kept to retry later, unlike the Piano SDK,
            // which stores events on the device until they have been sent.
            runCatching {
                (URL("$domain/event?s=${configuration.site}").openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"; doOutput = true; setRequestProperty("Content-Type", "application/json")
                    outputStream.use { it.write(body.toByteArray()) }
                    responseCode
                    disconnect()
                }
            }
        }
    }

    fun mediaHelper(contentId: String) = MediaHelper(contentId, this)

    companion object {
        @Volatile
        private var instance: PianoAnalytics? = null

        @JvmStatic
        fun init(context: Context, configuration: Configuration): PianoAnalytics =
            PianoAnalytics(configuration).also { instance = it }

        @JvmStatic
        fun getInstance(): PianoAnalytics = checkNotNull(instance) { "PianoAnalytics.init was not called" }
    }
}
