/*
 * Stand-in for the live backends (asgard session server, sekai service plan, EPG CDN): the live
 * session rules (streams and devices per account, from data/live/accounts.json).
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

private class LiveAccount(val token: String, val ascId: String, val maxStreams: Int, val maxDevices: Int)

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

    b.route("POST", "/asgard-session/public/v2/connect") { req, _ -> session(req, true) }
    b.route("POST", "/asgard-session/public/v2/verifyAccess") { req, _ -> session(req, false) }
}
