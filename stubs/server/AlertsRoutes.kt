/*
 * Stand-in for the alerts area's backends (in-app messaging, the terms/consent service, the remote configuration and the app status), served by
 * LocalBackend: messages and terms come from stubs/server/data/alerts, signed consents are kept per
 * user and channel while the server runs. The terms routes take only a CAS token of a signed-in account (AccountRoutes);
 * the in-app messaging and remote configuration routes can only check that their key header is there, as the app's
 * keys are hidden.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate

fun alertsRoutes(b: LocalBackend) {
    val signed = mutableMapOf<String, JsonObject>() // "number/canal" -> {version, values}

    fun unauthorized() = LocalBackend.Response(401, """{"error":"unauthorized"}""")
    fun messages() = JsonParser.parseString(LocalBackend.data("alerts/inapp_messages.json").readText()).asJsonArray
        .map { it.asJsonObject }
    fun expired(m: JsonObject) = LocalDate.parse(m["end"].asString).isBefore(LocalDate.now())

    b.route("POST", "/inapp-messaging/v1/initialize") { req, _ ->
        if (!req.headers.keys.any { it.equals("Authorization", true) && req.headers[it]!!.startsWith("Basic ") }) return@route unauthorized()
        val (old, live) = messages().partition(::expired)
        val active = JsonArray()
        live.forEach { m ->
            active.add(JsonObject().apply { listOf("id", "name", "area", "events", "parameters").forEach { add(it, m[it]) } })
        }
        val list = JsonObject().apply {
            add("expired", JsonArray().apply { old.forEach { add(it["id"]) } })
            add("active", active)
        }
        LocalBackend.Response(200, JsonObject().apply { add("messages", list) }.toString())
    }

    b.route("POST", "/inapp-messaging/v1/on-event") { req, _ ->
        if (!req.headers.keys.any { it.equals("Authorization", true) }) return@route unauthorized()
        val context = JsonParser.parseString(req.body).asJsonObject["context"].asJsonObject
        val event = context["event"].asString
        // messages the user closed for good are not sent again
        val closed = context["displays"]?.asJsonArray.orEmpty().map { it.asJsonObject }
            .filter { it["closedForever"].asBoolean }.map { it["id"].asString }.toSet()
        val out = JsonArray()
        messages().filter { m -> !expired(m) && m["id"].asString !in closed && m["events"].asJsonArray.any { it.asString == event } }
            .forEach { m -> out.add(JsonObject().apply { listOf("id", "name", "area", "designSpecs").forEach { add(it, m[it]) } }) }
        LocalBackend.Response(200, JsonObject().apply { add("messages", out) }.toString())
    }

    // the remote configuration: switches common to all devices, then those of the device type
    b.route("GET", "/remote-config/v1/(smartphone|tablet)") { req, m ->
        if (req.headers.keys.none { it.equals("X-Api-Key", true) }) return@route unauthorized()
        if (req.query["appVersion"].isNullOrEmpty()) return@route LocalBackend.Response(400, """{"error":"no appVersion"}""")
        val all = JsonParser.parseString(LocalBackend.data("alerts/remote_config.json").readText()).asJsonObject
        val out = all.getAsJsonObject("common").deepCopy()
        all.getAsJsonObject(m.groupValues[1]).entrySet().forEach { (k, v) -> out.add(k, v) }
        LocalBackend.Response(200, out.toString())
    }

    // the status of the app version: a mandatory update below one version, a recommended one below another
    b.route("GET", "/status/v1") { req, _ ->
        val version = req.query["appVersion"] ?: return@route LocalBackend.Response(400, """{"error":"no appVersion"}""")
        val rules = JsonParser.parseString(LocalBackend.data("alerts/status.json").readText()).asJsonObject
        fun parts(v: String) = v.split('.').map { it.toIntOrNull() ?: 0 }
        fun below(key: String): Boolean {
            val a = parts(version); val b = parts(rules[key].asString)
            for (i in 0 until maxOf(a.size, b.size)) {
                val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
                if (d != 0) return d < 0
            }
            return false
        }
        val action = when { below("mandatoryBelow") -> 3; below("recommendedBelow") -> 2; else -> 0 }
        LocalBackend.Response(200, JsonObject().apply {
            addProperty("action", action)
            listOf("message", "url", "count").forEach { add(it, rules[it]) }
        }.toString())
    }

    // pictures that push messages point at (big picture, large icon)
    b.route("GET", "/alerts/images/([\\w-]+\\.png)") { _, m ->
        val file = LocalBackend.data("alerts/images/${m.groupValues[1]}")
        if (!file.isFile) return@route LocalBackend.Response(404, """{"error":"no image"}""")
        LocalBackend.Response(200, "", "image/png").apply { bytes = file.readBytes() }
    }

    val tokens = casTokensOf(b)
    fun token(req: LocalBackend.Request) = req.headers.entries.firstOrNull { it.key.equals("casauthenticationtoken", true) }?.value
        ?.let { synchronized(tokens) { tokens[it] } }

    b.route("GET", "/iscgu/([^/]+)/([^/]+)") { req, m ->
        if (token(req) == null) return@route unauthorized()
        val cgu = JsonParser.parseString(LocalBackend.data("alerts/cgu.json").readText()).asJsonObject
        val mine = signed["${m.groupValues[1]}/${m.groupValues[2]}"]
        val upToDate = mine?.get("version")?.asString == cgu["version"].asString
        // the user's previous answers are the current values
        cgu["consentQuestions"].asJsonArray.forEach { q ->
            val o = q.asJsonObject
            mine?.getAsJsonObject("values")?.get(o["typeConsent"].asString)?.let { o.add("currentValue", it) }
        }
        cgu.addProperty("display", !upToDate)
        cgu.remove("version")
        LocalBackend.Response(200, cgu.toString())
    }

    b.route("POST", "/cgusigne/([^/]+)/([^/]+)") { req, m ->
        if (token(req) == null) return@route unauthorized()
        val consents = JsonParser.parseString(req.body).asJsonObject["consents"]?.asJsonArray
            ?: return@route LocalBackend.Response(400, """{"error":"no consents"}""")
        val known = JsonParser.parseString(LocalBackend.data("alerts/cgu.json").readText()).asJsonObject
        val types = known["consentQuestions"].asJsonArray.map { it.asJsonObject["typeConsent"].asString }.toSet()
        val values = JsonObject()
        for (c in consents) {
            val o = c.asJsonObject
            val type = o["typeConsent"]?.asString
            if (type !in types) return@route LocalBackend.Response(400, """{"error":"unknown consent $type"}""")
            values.add(type, o["value"])
        }
        signed["${m.groupValues[1]}/${m.groupValues[2]}"] = JsonObject().apply {
            add("version", known["version"]); add("values", values)
        }
        LocalBackend.Response(200, "{}")
    }
}

private fun JsonArray?.orEmpty(): List<com.google.gson.JsonElement> = this?.toList() ?: emptyList()
