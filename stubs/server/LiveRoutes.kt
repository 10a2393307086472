/*
 * Stand-in for the live backends (asgard session server, sekai service plan, EPG CDN): the service
 * plan of data/live/channels.json with access by the account's offers, restart streams, and the
 * live session rules (streams and devices per account, from data/live/accounts.json).
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

private class LiveAccount(val token: String, val ascId: String, val maxStreams: Int, val maxDevices: Int, val offers: List<String>)

private class Watching(val deviceId: String, val name: String, val app: String, val device: String, var channel: String, var seen: Long)

/** Seconds a session lives without a verifyAccess; the app pings again before that. */
private const val TTL_CHANNEL = 30

fun liveRoutes(b: LocalBackend) {
    val gson = Gson()
    val accounts = gson.fromJson(LocalBackend.data("live/accounts.json").readText(), Array<LiveAccount>::class.java)
    // per account: devices ever seen, and the devices watching now
    val devices = mutableMapOf<String, MutableSet<String>>()
    val watching = mutableMapOf<String, MutableList<Watching>>()

    fun error(status: Int, code: String, msg: String, extra: JsonObject.() -> Unit = {}) =
        LocalBackend.Response(status, JsonObject().apply {
            addProperty("returnCode", "error"); addProperty("errorCode", code); addProperty("errorMsg", msg); extra()
        }.toString())

    fun session(req: LocalBackend.Request, connect: Boolean): LocalBackend.Response = synchronized(watching) {
        val body = JsonParser.parseString(req.body).asJsonObject
        fun str(k: String) = body.get(k)?.takeIf { !it.isJsonNull }?.asString.orEmpty()
        val account = accounts.firstOrNull { it.token == str("token") && it.ascId == str("idAsc") }
            ?: return error(401, "GSL004", "invalid token")
        val deviceId = str("idDevice")
        val now = System.currentTimeMillis()
        val active = watching.getOrPut(account.ascId) { mutableListOf() }
        active.removeAll { now - it.seen > TTL_CHANNEL * 2000L }
        val mine = active.firstOrNull { it.deviceId == deviceId }
        if (!connect) {
            // keep-alive: only a device still holding its session goes on
            mine ?: return error(403, "GSL001", "session closed")
            mine.seen = now
        } else if (mine == null) {
            val known = devices.getOrPut(account.ascId) { mutableSetOf() }
            if (deviceId !in known && known.size >= account.maxDevices) {
                return error(403, "GSL006", "too many devices")
            }
            if (active.size >= account.maxStreams) {
                val others = active.map { w ->
                    JsonObject().apply { addProperty("nameDevice", w.name); addProperty("app", w.app); addProperty("device", w.device) }
                }
                return error(403, "GSL005", "stream limit reached") {
                    addProperty("waitingDelay", TTL_CHANNEL * 2)
                    add("listDevice", gson.toJsonTree(others))
                }
            }
            known += deviceId
            active += Watching(deviceId, str("nameDevice"), str("app"), str("device"), str("idChannel"), now)
        } else {
            mine.channel = str("idChannel")
            mine.seen = now
        }
        LocalBackend.Response(200, """{"returnCode":"success","ttlChannel":$TTL_CHANNEL}""")
    }

    fun channels(): List<JsonObject> =
        JsonParser.parseString(LocalBackend.data("live/channels.json").readText()).asJsonArray.map { it.asJsonObject }

    fun streams(path: String) = gson.toJsonTree(listOf(mapOf("drm" to "widevine", "format" to "dash", "url" to "${b.baseUrl}$path")))

    // The plan lists every channel; access follows the offers of the account the token names
    // ("free" channels are open to all).
    b.route("GET", "/sekai-service-plan/public/v2/service-list") { req, _ ->
        val offers = accounts.firstOrNull { it.token == req.query["token"] }?.offers.orEmpty()
        val list = channels().map { c ->
            c.deepCopy().apply {
                val pack = remove("pack").asString
                addProperty("access", pack == "free" || pack in offers)
                add("streams", streams("live/${c["serviceId"].asString}/manifest.mpd"))
            }
        }
        LocalBackend.Response(200, gson.toJson(list))
    }

    // Start-over of a programme already begun, for a channel the account may watch.
    b.route("GET", "/sekai-service-plan/public/api/streams/v2/restart") { req, _ ->
        val offers = accounts.firstOrNull { it.token == req.query["token"] }?.offers
            ?: return@route LocalBackend.Response(401, """{"internalCode":"TOKEN_EXPIRED","userMessage":"Session expirée"}""")
        val start = req.query["startTimestamp"]?.toLongOrNull() ?: 0L
        val channel = channels().firstOrNull { it["startOverId"]?.asString == req.query["startOverId"] }
        when {
            channel == null || start > System.currentTimeMillis() -> LocalBackend.Response(404, """{"internalCode":"NOT_FOUND"}""")
            channel["pack"].asString != "free" && channel["pack"].asString !in offers ->
                LocalBackend.Response(403, """{"internalCode":"NO_RIGHTS","userMessage":"Chaîne non incluse dans votre offre"}""")
            else -> LocalBackend.Response(200, JsonObject().apply {
                add("streams", streams("restart/${channel["serviceId"].asString}/$start.mpd"))
                addProperty("startTimestamp", start)
                addProperty("endTimestamp", req.query["endTimestamp"]?.toLongOrNull() ?: -1L)
            }.toString())
        }
    }

    b.route("POST", "/asgard-session/public/v2/connect") { req, _ -> session(req, true) }
    b.route("POST", "/asgard-session/public/v2/verifyAccess") { req, _ -> session(req, false) }
}
