/*
 * Stand-in for the settings area's backends (help FAQ web service, Asgard device list/dissociation,
 * Gaia profile tracking), which can't be had here. Works on stubs/server/data/settings: the FAQ is
 * served from faq.json, the devices of each account (token, or login signed in) from devices.json (a copy held per server,
 * so a dissociation removes the device for the rest of the run; "maxDevices" there gives the accounts that may hold only
 * so many, which the licence server of PlaybackRoutes reads), tracking consent is kept per profile for a signed-in
 * account's CAS token.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.WeakHashMap

private val accountDevices = WeakHashMap<LocalBackend, JsonObject>()

/** The devices of each account of a server (its copy of devices.json), and their "maxDevices". */
internal fun devicesOf(b: LocalBackend) = synchronized(accountDevices) {
    accountDevices.getOrPut(b) { JsonParser.parseString(LocalBackend.data("settings/devices.json").readText()).asJsonObject }
}

fun settingsRoutes(b: LocalBackend) {
    val devices: JsonObject = devicesOf(b)
    val tracking = mutableMapOf<String, Boolean>()
    // an account signed in through the CAS stand-in is found by its login, as the live routes do
    val casTokens = casTokensOf(b)
    fun account(token: String) = synchronized(casTokens) { casTokens[token] } ?: token
    fun error(status: Int, name: String, message: String) = LocalBackend.Response(status,
        Gson().toJson(mapOf("internalErrorName" to name, "userMessage" to message, "userErrorCode" to status.toString())))

    // Help entries: one FAQ file, served whatever the platform ("mobile" or "tv") and config version in the path.
    b.route("GET", "/faq/(\\w+)/(\\w+)/faq.json") { _, _ ->
        LocalBackend.Response(200, LocalBackend.data("settings/faq.json").readText())
    }

    b.route("GET", "/asgard-domain/public/listDevice") { req, _ ->
        val token = account(req.query["token"].orEmpty())
        synchronized(devices) {
            val list = devices.getAsJsonArray(token) ?: return@route error(401, "INVALID_TOKEN", "Session expirée")
            LocalBackend.Response(200, list.toString())
        }
    }

    b.route("POST", "/asgard-domain/public/deleteDevice") { req, _ ->
        val body = JsonParser.parseString(req.body.ifBlank { "{}" }).asJsonObject
        val token = account(body.get("token")?.asString.orEmpty())
        val deviceId = body.get("deviceId")?.asString.orEmpty()
        synchronized(devices) {
            val list = devices.getAsJsonArray(token) ?: return@route error(401, "INVALID_TOKEN", "Session expirée")
            val kept = JsonArray()
            list.filter { it.asJsonObject.get("deviceId")?.asString != deviceId }.forEach { kept.add(it) }
            if (kept.size() == list.size()) return@route error(404, "DEVICE_NOT_FOUND", "Appareil inconnu")
            devices.add(token, kept)
        }
        LocalBackend.Response(200, Gson().toJson(mapOf("ascId" to token.hashCode().toUInt().toString())))
    }

    b.route("PUT", "/api/mobile/v2/profiles/([^/]+)/tracking/(true|false)") { req, m ->
        if (synchronized(casTokens) { req.query["token"]?.let { casTokens[it] } } == null) return@route error(401, "INVALID_TOKEN", "Session expirée")
        synchronized(tracking) { tracking[m.groupValues[1]] = m.groupValues[2].toBoolean() }
        LocalBackend.Response(200, "")
    }
}
