/*
 * Stand-in for Piano Analytics' collection server, which can't be had here: takes the events the app's
 * Piano SDK posts (POST piano/event?s=<site>, {"events": [{"name", "data"}]}; settings entry 10 is this
 * collect domain) and keeps each one, its site added, for the server's lifetime; 400 to a post without them.
 */
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Collections
import java.util.WeakHashMap

/** The Piano events a running backend received, in order. */
class PianoStore {
    val events = Collections.synchronizedList(mutableListOf<JsonObject>())

    companion object {
        private val stores = Collections.synchronizedMap(WeakHashMap<LocalBackend, PianoStore>())

        fun of(backend: LocalBackend): PianoStore = stores.getOrPut(backend) { PianoStore() }
    }
}

fun pianoRoutes(b: LocalBackend) {
    b.route("POST", "/piano/event") { req, _ ->
        val site = req.query["s"]?.toIntOrNull()
        val events = runCatching { JsonParser.parseString(req.body).asJsonObject.getAsJsonArray("events") }.getOrNull()
        if (site == null || events == null) return@route LocalBackend.Response(400, """{"error":"no events"}""")
        events.forEach { PianoStore.of(b).events += it.asJsonObject.apply { addProperty("site", site) } }
        LocalBackend.Response(200, "")
    }
}
