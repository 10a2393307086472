/*
 * Stand-in for the CDN the background sync reads (applications list, splash settings and pictures,
 * more-info settings), which can't be had here. Works on stubs/server/data/sync: the applications
 * list is kept per language in applications.json, splash pictures are the files of sync/splash
 * named "<orientation>_<image>", served only for the splash version that splash_settings.json holds.
 * Also stands in for the core services' backend: app registration (initapp, updateapp) keeps one record
 * per installation (the device id sent, else the application id) and answers with the polls and
 * configurations of sync/init_app.json; realtime tags (rt/v1/reporttags) are kept per device. Calls
 * without Basic credentials are refused.
 */
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.WeakHashMap

/** What a running backend was sent: the registered installations and the realtime tags received. */
class SyncStore {
    val installations = Collections.synchronizedMap(mutableMapOf<String, JsonObject>())
    val tags = Collections.synchronizedList(mutableListOf<JsonObject>())

    companion object {
        private val stores = Collections.synchronizedMap(WeakHashMap<LocalBackend, SyncStore>())

        fun of(backend: LocalBackend): SyncStore = stores.getOrPut(backend) { SyncStore() }
    }
}

fun syncRoutes(b: LocalBackend) {
    fun notFound() = LocalBackend.Response(404, "{}")

    b.route("GET", "/cdn/([\\w.]+)/applications/(\\w+)/list.json") { _, m ->
        val byLanguage = JsonParser.parseString(LocalBackend.data("sync/applications.json").readText()).asJsonObject
        val list = byLanguage.getAsJsonArray(m.groupValues[2]) ?: return@route notFound()
        LocalBackend.Response(200, list.toString())
    }

    b.route("GET", "/cdn/([\\w.]+)/splash/settings.json") { _, _ ->
        LocalBackend.Response(200, LocalBackend.data("sync/splash_settings.json").readText())
    }

    b.route("GET", "/cdn/([\\w.]+)/splash/(\\d+)/(\\w+)/(\\w+)/([\\w.]+)") { _, m ->
        val settings = JsonParser.parseString(LocalBackend.data("sync/splash_settings.json").readText()).asJsonObject
        val file = LocalBackend.data("sync/splash/" + m.groupValues[5])
        if (settings.get("splash_version").asInt != m.groupValues[2].toInt() || !file.isFile) return@route notFound()
        LocalBackend.Response(200, "", "image/png").apply { bytes = file.readBytes() }
    }

    b.route("GET", "/cdn/([\\w.]+)/more_info/settings.json") { _, _ ->
        LocalBackend.Response(200, LocalBackend.data("sync/more_info.json").readText())
    }

    fun authorized(req: LocalBackend.Request) = req.headers.entries.any { it.key.equals("Authorization", true) && it.value.startsWith("Basic ") }
    fun installationId(body: JsonObject): String? =
        body.getAsJsonObject("device")?.get("id")?.takeIf { it.isJsonPrimitive }?.asString
            ?: body.getAsJsonObject("application")?.get("id")?.takeIf { it.isJsonPrimitive }?.asString
    fun now() = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    b.route("POST", "/initapp/v1") { req, _ ->
        if (!authorized(req)) return@route LocalBackend.Response(401, "{}")
        val body = JsonParser.parseString(req.body).asJsonObject
        val id = installationId(body) ?: return@route LocalBackend.Response(400, "{}")
        SyncStore.of(b).installations[id] = body
        val answer = JsonParser.parseString(LocalBackend.data("sync/init_app.json").readText()).asJsonObject
        answer.addProperty("ts", now())
        LocalBackend.Response(200, answer.toString())
    }

    b.route("POST", "/updateapp/v1") { req, _ ->
        if (!authorized(req)) return@route LocalBackend.Response(401, "{}")
        val body = JsonParser.parseString(req.body).asJsonObject
        val id = installationId(body) ?: return@route LocalBackend.Response(400, "{}")
        // an update merges what it carries into the installation's record
        val record = SyncStore.of(b).installations.getOrPut(id) { JsonObject() }
        body.entrySet().forEach { (name, value) -> record.add(name, value) }
        val answer = JsonObject()
        answer.addProperty("ts", now())
        LocalBackend.Response(200, answer.toString())
    }

    b.route("POST", "/rt/v1/reporttags") { req, _ ->
        if (!authorized(req)) return@route LocalBackend.Response(401, "{}")
        val device = req.headers.entries.firstOrNull { it.key.equals("sun-deviceId", true) }?.value.orEmpty()
        val tags = JsonParser.parseString(req.body).asJsonObject.getAsJsonArray("tags") ?: return@route LocalBackend.Response(400, "{}")
        tags.forEach { tag -> SyncStore.of(b).tags += tag.asJsonObject.apply { addProperty("device", device) } }
        LocalBackend.Response(200, """{"count":${tags.size()}}""")
    }
}
