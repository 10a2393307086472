/*
 * Stand-in for the live backends (asgard session server, sekai service plan, EPG CDN): the service
 * plan of data/live/channels.json with access by the account's offers, restart streams, the EPG
 * version and EPG zip (an SQLite file of broadcasts built from the daily schedule of
 * data/live/epg.json, for yesterday to tomorrow), each channel's live and restart DASH manifests, and
 * the live session rules (simultaneous streams per account, from data/live/accounts.json, where an
 * account signed in through the CAS stand-in is found by its login). The EPG file is written with
 * android.database, which the launcher and the tests (Robolectric) provide.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.temporal.ChronoUnit
import java.time.ZoneId
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A live account: its own token, or the login whose CAS sign-in token it takes. */
private class LiveAccount(val token: String?, val login: String?, val ascId: String, val maxStreams: Int, val offers: List<String>)

private class Watching(val deviceId: String, val name: String, val app: String, val device: String, var channel: String, var seen: Long)

/** Seconds a session lives without a verifyAccess; the app pings again before that. */
private const val TTL_CHANNEL = 30

fun liveRoutes(b: LocalBackend) {
    val gson = Gson()
    val accounts = gson.fromJson(LocalBackend.data("live/accounts.json").readText(), Array<LiveAccount>::class.java)
    val casTokens = casTokensOf(b)
    fun account(token: String?): LiveAccount? = token?.takeIf { it.isNotEmpty() }?.let { t ->
        accounts.firstOrNull { it.token == t } ?: synchronized(casTokens) { casTokens[t] }?.let { login -> accounts.firstOrNull { it.login == login } }
    }
    // per account: the devices watching now
    val watching = mutableMapOf<String, MutableList<Watching>>()

    fun error(status: Int, code: String, msg: String, extra: JsonObject.() -> Unit = {}) =
        LocalBackend.Response(status, JsonObject().apply {
            addProperty("returnCode", "error"); addProperty("errorCode", code); addProperty("errorMsg", msg); extra()
        }.toString())

    fun session(req: LocalBackend.Request, connect: Boolean): LocalBackend.Response = synchronized(watching) {
        val body = JsonParser.parseString(req.body).asJsonObject
        fun str(k: String) = body.get(k)?.takeIf { !it.isJsonNull }?.asString.orEmpty()
        val account = account(str("token"))?.takeIf { it.ascId == str("idAsc") }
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
            if (active.size >= account.maxStreams) {
                // Several streams, all taken: the account's limit (GSL006). One stream: the device holding it is named,
                // with the delay after which its session lapses (GSL005).
                if (account.maxStreams > 1) return error(403, "GSL006", "stream limit reached")
                val others = active.map { w ->
                    JsonObject().apply { addProperty("nameDevice", w.name); addProperty("app", w.app); addProperty("device", w.device) }
                }
                return error(403, "GSL005", "watched on another device") {
                    addProperty("waitingDelay", TTL_CHANNEL * 2)
                    add("listDevice", gson.toJsonTree(others))
                }
            }
            active += Watching(deviceId, str("nameDevice"), str("app"), str("device"), str("idChannel"), now)
        } else {
            mine.channel = str("idChannel")
            mine.seen = now
        }
        LocalBackend.Response(200, """{"returnCode":"success","ttlChannel":$TTL_CHANNEL}""")
    }

    fun channels(): List<JsonObject> =
        JsonParser.parseString(LocalBackend.data("live/channels.json").readText()).asJsonArray.map { it.asJsonObject }

    fun streams(path: String) = gson.toJsonTree(listOf(mapOf("drm" to "CLEAR", "format" to "dash", "url" to "${b.baseUrl}$path")))

    // The plan lists every channel; access follows the offers of the account the token names
    // ("free" channels are open to all).
    b.route("GET", "/sekai-service-plan/public/v2/service-list") { req, _ ->
        val offers = account(req.query["token"])?.offers.orEmpty()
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
        val offers = account(req.query["token"])?.offers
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

    // The version changes with the schedule file and with the day the broadcasts are built for.
    fun epgVersion(): String = MessageDigest.getInstance("SHA-1")
        .digest((LocalDate.now().toString() + LocalBackend.data("live/epg.json").readText()).toByteArray())
        .joinToString("") { "%02x".format(it) }.take(12)

    b.route("GET", "/mobile/v1/epg/version") { _, _ ->
        val version = epgVersion()
        LocalBackend.Response(200, JsonObject().apply {
            addProperty("dbVersion", version)
            addProperty("url", "${b.baseUrl}epg/$version.zip")
            addProperty("urlImage", "${b.baseUrl}images/")
        }.toString())
    }

    b.route("GET", "/epg/(\\w+)\\.zip") { _, m ->
        val version = m.groupValues[1]
        if (version != epgVersion()) return@route LocalBackend.Response(404, """{"error":"unknown version"}""")
        val file = File.createTempFile("epg", ".sqlite")
        file.delete()
        val db = SQLiteDatabase.openOrCreateDatabase(file, null)
        db.execSQL("CREATE TABLE broadcasts (BroadcastId TEXT, PlurimediaId TEXT, ChannelId TEXT, StartDate INTEGER, EndDate INTEGER, " +
            "Title TEXT, Category TEXT, Picture TEXT, PictureWithTitle TEXT, IsPrimeTime1 INTEGER, IsLive INTEGER, NextBroadcastId TEXT, " +
            "IsRestartable INTEGER, SubTitle TEXT, SeasonNumber INTEGER, EpisodeNumber INTEGER, MoralityLevel TEXT, EventName TEXT, " +
            "EventPlace TEXT, EventDate TEXT, ChampionshipName TEXT, ChampionshipRound TEXT, IsMultiplexable INTEGER, OptaId TEXT, " +
            "OptaSdApiId TEXT, Genre TEXT)")
        val zone = ZoneId.systemDefault()
        JsonParser.parseString(LocalBackend.data("live/epg.json").readText()).asJsonObject.entrySet().forEach { (channel, day) ->
            val slots = (-1L..1L).flatMap { offset ->
                val date = LocalDate.now().plusDays(offset)
                day.asJsonArray.map { date to it.asJsonObject }
            }
            slots.forEachIndexed { i, (date, p) ->
                fun start(k: Int) = slots[k].let { (d, q) -> d.atTime(LocalTime.parse(q["start"].asString)).atZone(zone).toEpochSecond() }
                val end = if (i + 1 < slots.size) start(i + 1) else date.plusDays(1).atStartOfDay(zone).toEpochSecond()
                fun flag(k: String) = if (p[k]?.asBoolean == true) 1 else 0
                db.insert("broadcasts", null, ContentValues().apply {
                    put("BroadcastId", "$channel-$date-${p["start"].asString}")
                    put("PlurimediaId", "pm-$channel-${p["start"].asString.replace(":", "")}")
                    put("ChannelId", channel)
                    put("StartDate", start(i))
                    put("EndDate", end)
                    put("Title", p["title"].asString)
                    put("Category", p["category"].asString)
                    put("Picture", "$channel.jpg")
                    put("IsPrimeTime1", flag("primeTime"))
                    put("IsLive", flag("live"))
                    put("IsRestartable", flag("restartable"))
                    put("IsMultiplexable", 0)
                    if (i + 1 < slots.size) put("NextBroadcastId", "$channel-${slots[i + 1].first}-${slots[i + 1].second["start"].asString}")
                    p["season"]?.let { put("SeasonNumber", it.asInt) }
                    p["episode"]?.let { put("EpisodeNumber", it.asInt) }
                    p["event"]?.let { put("EventName", it.asString) }
                })
            }
        }
        db.close()
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use { out ->
            out.putNextEntry(ZipEntry("epg_$version.sqlite"))
            out.write(file.readBytes())
            out.closeEntry()
        }
        file.delete()
        LocalBackend.Response(200, "", "application/zip").apply { bytes = zip.toByteArray() }
    }

    // A channel's stream: a clear live (dynamic) DASH manifest of the playback routes' tone (media/init, media/segments)
    // and video (media/video), one-second segments counted from the epoch, so that segment n holds second n - 1; the player may go back [depth]
    // seconds. No manifest for a channel the plan lacks or whose stream is off.
    fun manifest(serviceId: String, depth: Long): LocalBackend.Response {
        channels().firstOrNull { it["serviceId"].asString == serviceId && it["streamAvailable"]?.asBoolean != false }
            ?: return LocalBackend.Response(404, """{"error":"no stream"}""")
        val now = Instant.now().truncatedTo(ChronoUnit.SECONDS)
        return LocalBackend.Response(200, """<?xml version="1.0" encoding="UTF-8"?>
<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="dynamic" availabilityStartTime="1970-01-01T00:00:00Z" publishTime="$now" timeShiftBufferDepth="PT${depth}S" minBufferTime="PT1S" profiles="urn:mpeg:dash:profile:isoff-live:2011">
 <Period id="$serviceId" start="PT0S">
  <AdaptationSet id="0" contentType="audio" mimeType="audio/mp4" codecs="mp4a.40.2" lang="fr">
   <SegmentTemplate timescale="1" duration="1" startNumber="1" initialization="${b.baseUrl}media/init/$serviceId.mp4" media="${b.baseUrl}media/segments/$serviceId-${'$'}Number${'$'}.m4s"/>
   <Representation id="audio" bandwidth="128000" audioSamplingRate="8000"/>
  </AdaptationSet>
  <AdaptationSet id="1" contentType="video" mimeType="video/mp4" codecs="avc1.42C01E">
   <SegmentTemplate timescale="1" duration="1" startNumber="1" initialization="${b.baseUrl}media/video/init/256x144.mp4" media="${b.baseUrl}media/video/segments/256x144-${'$'}Number${'$'}.m4s"/>
   <Representation id="video" bandwidth="150000" width="256" height="144"/>
  </AdaptationSet>
 </Period>
 <UTCTiming schemeIdUri="urn:mpeg:dash:utc:direct:2014" value="$now"/>
</MPD>
""", "application/dash+xml")
    }

    b.route("GET", "/live/([\\w-]+)/manifest\\.mpd") { _, m -> manifest(m.groupValues[1], 60) }
    // A start-over stream reaches back to the start it was asked from.
    b.route("GET", "/restart/([\\w-]+)/(\\d+)\\.mpd") { _, m ->
        manifest(m.groupValues[1], (System.currentTimeMillis() - m.groupValues[2].toLong()).coerceAtLeast(0) / 1000)
    }

    b.route("POST", "/asgard-session/public/v2/connect") { req, _ -> session(req, true) }
    b.route("POST", "/asgard-session/public/v2/verifyAccess") { req, _ -> session(req, false) }
}
