/*
 * Stand-in for the playback backends: the bonuses of a content (ContentApi GET api/mobile/v1/content/{id}/bonuses)
 * and each bonus's details from data/playback/bonuses.json, the options a content is offered with (TransactionService GET
 * api/mobile/v4/content/{id}/options), made from the catalogue's contents and episodes (data/catalogue/catalogue.json:
 * one option of the content's context and store, one offer whose streams are a media file of the content's length, clear
 * and as Widevine DASH, 404 for a content the catalogue lacks; an episode marked clearStream gets its length and a DASH
 * manifest that protects nothing, with an audio set per language), the media the streams point at, and the Widevine licence
 * server, which refuses every request (saying why: see its route). A media file is a short PCM WAV tone made
 * here on request (no download): /media/<name>.wav, its length in seconds given by ?s= (default 2), or the same tone as
 * /media/<name>.mp4 whose track is tagged French; /media/video/<name>.mpd is a clear DASH stream of that tone with an H.264
 * video track in two qualities, whose init segments and frames are made here too. The subtitle languages a clearStream
 * lists add a WebVTT set each to its manifest (/media/subtitles/<name>-<lang>.vtt, a numbered cue a second).
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64
import java.util.UUID
import kotlin.math.PI
import kotlin.math.sin

fun playbackRoutes(b: LocalBackend) {
    val bonuses = JsonParser.parseString(LocalBackend.data("playback/bonuses.json").readText())
        .asJsonObject.getAsJsonObject("bonuses")

    b.route("GET", "/api/mobile/v1/content/([^/]+)/bonuses") { _, m ->
        val list = bonuses.getAsJsonArray(m.groupValues[1]) ?: JsonArray()
        val body = JsonObject().apply {
            add("bonuses", JsonParser.parseString(list.toString().replace("{backend}", b.baseUrl)))
        }
        LocalBackend.Response(200, body.toString())
    }
    // The details of a bonus (ContentApi GET api/mobile/v2/content/{id}/detail): its entry among its parent's bonuses.
    val bonusById = bonuses.entrySet().flatMap { it.value.asJsonArray.map { b -> b.asJsonObject } }.associateBy { it["id"].asString }
    b.route("GET", "/api/mobile/v2/content/(${bonusById.keys.joinToString("|") { Regex.escape(it) }})/detail") { _, m ->
        LocalBackend.Response(200, bonusById.getValue(m.groupValues[1]).toString().replace("{backend}", b.baseUrl))
    }
    val catalogue = JsonParser.parseString(LocalBackend.data("catalogue/catalogue.json").readText()).asJsonObject
    val playable = HashMap<String, JsonObject>().apply {
        catalogue.getAsJsonObject("contents").entrySet().forEach { put(it.key, it.value.asJsonObject) }
        catalogue.getAsJsonObject("episodes").entrySet().forEach { e -> e.value.asJsonArray.forEach { put(it.asJsonObject["id"].asString, it.asJsonObject) } }
    }
    b.route("GET", "/api/mobile/v4/content/([^/]+)/options") { _, m ->
        val content = playable[m.groupValues[1]] ?: return@route LocalBackend.Response(404, "{}")
        val id = content["id"].asString
        val context = content["context"]?.asString?.let { if (it == "vod") "tvod" else it } ?: "replay"
        // Episodes the catalogue marks clearStream (their length, audio and subtitle languages) get a DASH stream that protects nothing.
        val clear = content["clearStream"]?.asJsonObject
        val seconds = clear?.get("seconds")?.asInt ?: (content["duration"]?.asInt ?: 2).coerceIn(1, 30)
        val stream = JsonObject().apply {
            addProperty("diffusionType", context.uppercase()); addProperty("format", "mp4"); addProperty("drm", "none")
            addProperty("url", "${b.baseUrl}media/$id.wav?s=$seconds")
        }
        // The same media as a Widevine DASH stream, which the VOD player takes: its one-second segments are made on
        // request, so it runs the content's whole length (a resume point lies inside it).
        val dash = JsonObject().apply {
            addProperty("diffusionType", context.uppercase()); addProperty("format", "dash"); addProperty("drm", "WIDEVINE")
            addProperty("url", "${b.baseUrl}media/$id.mpd?s=${if (clear != null) seconds else content["duration"]?.asInt ?: seconds}" + (clear?.let { "&clear=" + it["languages"].asJsonArray.joinToString(",") { l -> l.asString } } ?: "") +
                (clear?.getAsJsonArray("subtitles")?.let { "&subtitles=" + it.joinToString(",") { l -> l.asString } } ?: ""))
        }
        val offer = JsonObject().apply {
            addProperty("offerId", "$id-offer"); addProperty("offerType", context.uppercase())
            // A replay offer runs from a day ago for thirty days.
            val now = System.currentTimeMillis()
            addProperty("startDate", now - 86_400_000L); addProperty("endDate", now + 30 * 86_400_000L); addProperty("definition", "HD")
            add("streams", JsonArray().apply { add(stream); add(dash) })
        }
        val option = JsonObject().apply {
            addProperty("title", content["title"]?.asString); addProperty("context", context)
            addProperty("productId", id); addProperty("storeId", content["storeId"]?.asString)
            addProperty("channelId", content["storeId"]?.asString)
            add("offers", JsonArray().apply { add(offer) }); add("diffusionList", JsonArray())
        }
        LocalBackend.Response(200, JsonArray().apply { add(option) }.toString())
    }
    // A content's protected stream: a Widevine DASH manifest of the same tone in one-second fragmented MP4 segments,
    // whose init segment marks the samples encrypted (left plain: the stream never gets past its licence, which the
    // licence server below refuses).
    b.route("GET", "/media/([\\w-]+)\\.mpd") { req, m ->
        val id = m.groupValues[1]
        val seconds = req.query["s"]?.toIntOrNull()?.coerceIn(1, 86_400) ?: 2
        val widevine = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")
        val systemId = ByteBuffer.allocate(16).putLong(widevine.mostSignificantBits).putLong(widevine.leastSignificantBits).array()
        val pssh = ByteBuffer.allocate(36).putInt(36).put("pssh".toByteArray()).putInt(0).put(systemId).putInt(4).putInt(id.hashCode()).array()
        // ?clear=fr,en: one audio set a language and no ContentProtection (the player needs no licence).
        val clear = req.query["clear"]?.split(",")
        val protection = if (clear != null) "" else """
   <ContentProtection schemeIdUri="urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"><cenc:pssh>${Base64.getEncoder().encodeToString(pssh)}</cenc:pssh></ContentProtection>"""
        val audio = (clear ?: listOf("fr")).mapIndexed { i, lang -> """  <AdaptationSet id="$i" contentType="audio" mimeType="audio/mp4" codecs="mp4a.40.2" lang="$lang">$protection
   <SegmentTemplate timescale="1" duration="1" startNumber="1" initialization="init/$id.mp4${if (clear == null) "?protected=1" else ""}" media="segments/$id-${'$'}Number${'$'}.m4s"/>
   <Representation id="audio-$lang" bandwidth="128000" audioSamplingRate="8000"/>
  </AdaptationSet>""" }.joinToString("\n")
        // ?subtitles=fr: a WebVTT subtitle set a language, one file for the whole stream.
        val text = req.query["subtitles"]?.split(",").orEmpty().withIndex().joinToString("") { (i, lang) -> """
  <AdaptationSet id="${(clear ?: listOf("fr")).size + i}" contentType="text" mimeType="text/vtt" lang="$lang">
   <Representation id="subtitles-$lang" bandwidth="256"><BaseURL>subtitles/$id-$lang.vtt?s=$seconds</BaseURL></Representation>
  </AdaptationSet>""" }
        LocalBackend.Response(200, """<?xml version="1.0" encoding="UTF-8"?>
<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" xmlns:cenc="urn:mpeg:cenc:2013" type="static" minBufferTime="PT1S" mediaPresentationDuration="PT${seconds}S" profiles="urn:mpeg:dash:profile:isoff-live:2011">
 <Period id="0" start="PT0S">
$audio$text
 </Period>
</MPD>
""", "application/dash+xml")
    }
    // A stream's subtitles in one language: a WebVTT cue a second, numbered, over its whole length.
    b.route("GET", "/media/subtitles/([\\w-]+)-(\\w+)\\.vtt") { req, _ ->
        val seconds = req.query["s"]?.toIntOrNull()?.coerceIn(1, 86_400) ?: 2
        fun time(s: Int) = "%02d:%02d:%02d.000".format(s / 3600, s / 60 % 60, s % 60)
        LocalBackend.Response(200, "WEBVTT\n" + (0 until seconds).joinToString("") { "\n${time(it)} --> ${time(it + 1)}\nSous-titre ${it + 1}\n" }, "text/vtt")
    }
    b.route("GET", "/media/init/([\\w-]+)\\.mp4") { req, _ ->
        LocalBackend.Response(200, "", "audio/mp4").apply { bytes = mp4Tone(1, init = true, protected = req.query["protected"] != null) }
    }
    // Segment n holds second n - 1 of the stream (its decode time in the track's 8 kHz timescale).
    b.route("GET", "/media/segments/([\\w-]+)-(\\d+)\\.m4s") { _, m ->
        LocalBackend.Response(200, "", "audio/mp4").apply { bytes = mp4Segment(1, decodeTime = (m.groupValues[2].toLong() - 1) * 8000) }
    }
    // A clear DASH stream with video: the tone above and a video track in two qualities (representation id = its size),
    // whose one-second segments each hold five H.264 frames.
    b.route("GET", "/media/video/([\\w-]+)\\.mpd") { req, m ->
        val id = m.groupValues[1]
        val seconds = req.query["s"]?.toIntOrNull()?.coerceIn(1, 30) ?: 2
        val media = "${b.baseUrl}media"
        LocalBackend.Response(200, """<?xml version="1.0" encoding="UTF-8"?>
<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" minBufferTime="PT1S" mediaPresentationDuration="PT${seconds}S" profiles="urn:mpeg:dash:profile:isoff-live:2011">
 <Period id="0" start="PT0S">
  <AdaptationSet id="0" contentType="audio" mimeType="audio/mp4" codecs="mp4a.40.2" lang="fr">
   <SegmentTemplate timescale="1" duration="1" startNumber="1" initialization="$media/init/$id.mp4" media="$media/segments/$id-${'$'}Number${'$'}.m4s"/>
   <Representation id="audio" bandwidth="128000" audioSamplingRate="8000"/>
  </AdaptationSet>
  <AdaptationSet id="1" contentType="video" mimeType="video/mp4" codecs="avc1.42C01E">
   <SegmentTemplate timescale="1" duration="1" startNumber="1" initialization="$media/video/init/${'$'}RepresentationID${'$'}.mp4" media="$media/video/segments/${'$'}RepresentationID${'$'}-${'$'}Number${'$'}.m4s"/>
   <Representation id="256x144" bandwidth="150000" width="256" height="144"/>
   <Representation id="432x240" bandwidth="400000" width="432" height="240"/>
  </AdaptationSet>
 </Period>
</MPD>
""", "application/dash+xml")
    }
    b.route("GET", "/media/video/init/(\\d+)x(\\d+)\\.mp4") { _, m ->
        LocalBackend.Response(200, "", "video/mp4").apply { bytes = mp4VideoInit(m.groupValues[1].toInt(), m.groupValues[2].toInt()) }
    }
    b.route("GET", "/media/video/segments/(\\d+)x(\\d+)-(\\d+)\\.m4s") { _, m ->
        LocalBackend.Response(200, "", "video/mp4").apply { bytes = mp4VideoSegment((m.groupValues[3].toLong() - 1) * 5) }
    }
    // The Widevine licence server (url 16 of the app's settings): a licence server stand-in, it refuses every request,
    // saying why: the account of the custom data's CAS token holds more devices than its maxDevices (SettingsRoutes' data,
    // 403 WC0201), else this device is not authorised (ASGWV0011).
    val casTokens = casTokensOf(b)
    b.route("POST", "/drm/widevine") { req, _ ->
        val token = req.headers.entries.firstOrNull { it.key.equals("CustomData", true) }?.value.orEmpty()
            .split("&").firstOrNull { it.startsWith("tokenSSO=") }?.substringAfter("=")
        val login = synchronized(casTokens) { casTokens[token] }
        val devices = devicesOf(b)
        val over = synchronized(devices) {
            login != null && devices.getAsJsonObject("maxDevices")?.get(login)?.asInt?.let { it < (devices.getAsJsonArray(login)?.size() ?: 0) } == true
        }
        if (over) LocalBackend.Response(403, """{"errorCode":"WC0201","errorMessage":"Nombre maximal d'appareils atteint"}""")
        else LocalBackend.Response(401, """{"errorMessage":"ASGWV0011"}""")
    }
    b.route("GET", "/media/([\\w-]+)\\.wav") { req, _ ->
        val seconds = req.query["s"]?.toIntOrNull()?.coerceIn(1, 30) ?: 2
        LocalBackend.Response(200, "", "audio/wav").apply { bytes = wavTone(seconds) }
    }
    b.route("GET", "/media/([\\w-]+)\\.mp4") { req, _ ->
        val seconds = req.query["s"]?.toIntOrNull()?.coerceIn(1, 30) ?: 2
        LocalBackend.Response(200, "", "audio/mp4").apply { bytes = mp4Tone(seconds) }
    }
}

/** A mono 16-bit 8 kHz WAV holding a 440 Hz tone of the given length. */
internal fun wavTone(seconds: Int, rate: Int = 8000): ByteArray {
    val samples = rate * seconds
    val pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN)
    for (i in 0 until samples) pcm.putShort((sin(2 * PI * 440 * i / rate) * 8000).toInt().toShort())
    val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
        put("RIFF".toByteArray()); putInt(36 + samples * 2); put("WAVE".toByteArray())
        put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(rate); putInt(rate * 2)
        putShort(2); putShort(16)
        put("data".toByteArray()); putInt(samples * 2)
    }
    return ByteArrayOutputStream().apply { write(header.array()); write(pcm.array()) }.toByteArray()
}

/**
 * The same tone as an MP4 (one little-endian PCM track, 'sowt'), its track tagged with the given ISO 639-2 language;
 * [init] gives only the initialisation segment of a fragmented stream (ftyp, and moov with mvex), [protected] with its
 * sample entry marked encrypted (enca: Common Encryption 'cbcs', a constant IV, no key behind it).
 */
internal fun mp4Tone(seconds: Int, language: String = "fre", rate: Int = 8000, init: Boolean = false, protected: Boolean = false): ByteArray {
    val pcm = wavTone(seconds, rate).copyOfRange(44, 44 + rate * seconds * 2)
    val matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
    val ms = seconds * 1000
    val lang = language.fold(0) { a, c -> (a shl 5) or (c - '`') }
    val stbl = { offset: Int ->
        box("stbl",
            box("stsd", ints(0, 1), box(if (protected) "enca" else "sowt", ByteArray(6), shorts(1, 0, 0), ints(0), shorts(1, 16, 0, 0), ints(rate shl 16),
                if (protected) box("sinf", box("frma", "sowt".toByteArray()), box("schm", ints(0), "cbcs".toByteArray(), ints(0x10000)),
                    box("schi", box("tenc", ints(0x01000000), byteArrayOf(0, 0, 1, 0), ByteArray(16), byteArrayOf(16), ByteArray(16)))) else ByteArray(0))),
            box("stts", ints(0, 1, rate * seconds, 1)), box("stsc", ints(0, 1, 1, rate * seconds, 1)),
            box("stsz", ints(0, 2, rate * seconds)), box("stco", ints(0, 1, offset)))
    }
    val moov = { offset: Int ->
        box("moov", box("mvhd", ints(0, 0, 0, 1000, ms, 0x10000), shorts(0x100, 0), ints(0, 0), matrix, ByteArray(24), ints(2)),
            box("trak", box("tkhd", ints(7, 0, 0, 1, 0, ms, 0, 0), shorts(0, 0, 0x100, 0), matrix, ints(0, 0)),
                box("mdia", box("mdhd", ints(0, 0, 0, rate, rate * seconds), shorts(lang, 0)),
                    box("hdlr", ints(0, 0), "soun".toByteArray(), ByteArray(13)),
                    box("minf", box("smhd", ints(0, 0)), box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl(offset)))),
            if (init) box("mvex", box("trex", ints(0, 1, 1, 0, 0, 0))) else ByteArray(0))
    }
    val ftyp = box("ftyp", "isom".toByteArray(), ints(0), "isommp41".toByteArray())
    val offset = ftyp.size + moov(0).size + 8
    return if (init) ftyp + moov(0) else ftyp + moov(offset) + box("mdat", pcm)
}

/**
 * A media segment of the fragmented stream of that tone: [seconds] of samples of its one track (moof and mdat), the
 * first at [decodeTime] (tfdt, in samples).
 */
internal fun mp4Segment(seconds: Int, rate: Int = 8000, decodeTime: Long = 0): ByteArray {
    val pcm = wavTone(seconds, rate).copyOfRange(44, 44 + rate * seconds * 2)
    // tfhd: default-base-is-moof, default sample duration 1 and size 2; trun: the data offset from the moof start.
    val moof = { offset: Int ->
        box("moof", box("mfhd", ints(0, 1)),
            box("traf", box("tfhd", ints(0x020018, 1, 1, 2)),
                box("tfdt", ints(0x01000000), ByteBuffer.allocate(8).putLong(decodeTime).array()),
                box("trun", ints(1, rate * seconds, offset))))
    }
    return moof(moof(0).size + 8) + box("mdat", pcm)
}

/**
 * The initialisation segment of a fragmented H.264 video track of that size (5 frames a second): its sample entry
 * (avc1) carries an avcC whose sequence parameter set (Baseline, level 3.0) gives the size in 16-pixel macroblocks.
 */
internal fun mp4VideoInit(width: Int, height: Int): ByteArray {
    val bits = StringBuilder()
    fun ue(v: Int) = Integer.toBinaryString(v + 1).let { bits.append("0".repeat(it.length - 1)).append(it) }
    // sps id 0, log2_max_frame_num-4 0, poc type 2, 1 ref frame, no gaps, size, frame_mbs_only, direct_8x8, no crop, no vui
    ue(0); ue(0); ue(2); ue(1); bits.append('0'); ue(width / 16 - 1); ue(height / 16 - 1); bits.append("1100").append('1')
    while (bits.length % 8 != 0) bits.append('0')
    val sps = byteArrayOf(0x67, 66, 0xC0.toByte(), 30) + bits.chunked(8).map { it.toInt(2).toByte() }
    val pps = byteArrayOf(0x68, 0xCE.toByte(), 0x38, 0x80.toByte())
    val avcC = box("avcC", byteArrayOf(1, 66, 0xC0.toByte(), 30, 0xFF.toByte(), 0xE1.toByte()), shorts(sps.size), sps, byteArrayOf(1), shorts(pps.size), pps)
    val avc1 = box("avc1", ByteArray(6), shorts(1), ByteArray(16), shorts(width, height), ints(0x480000, 0x480000, 0), shorts(1),
        ByteArray(32), shorts(0x18, -1), avcC)
    val matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
    return box("ftyp", "isom".toByteArray(), ints(0), "isomavc1".toByteArray()) +
        box("moov", box("mvhd", ints(0, 0, 0, 1000, 0, 0x10000), shorts(0x100, 0), ints(0, 0), matrix, ByteArray(24), ints(2)),
            box("trak", box("tkhd", ints(7, 0, 0, 1, 0, 0, 0, 0), shorts(0, 0, 0, 0), matrix, ints(width shl 16, height shl 16)),
                box("mdia", box("mdhd", ints(0, 0, 0, 5, 0), shorts(0x55c4, 0)), box("hdlr", ints(0, 0), "vide".toByteArray(), ByteArray(13)),
                    box("minf", box("vmhd", ints(1, 0, 0)), box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))),
                        box("stbl", box("stsd", ints(0, 1), avc1), box("stts", ints(0, 0)), box("stsc", ints(0, 0)),
                            box("stsz", ints(0, 0, 0)), box("stco", ints(0, 0)))))),
            box("mvex", box("trex", ints(0, 1, 1, 0, 0, 0))))
}

/** A one-second media segment of that video track: five key frames (one IDR slice NAL unit each), the first at [decodeTime]. */
internal fun mp4VideoSegment(decodeTime: Long): ByteArray {
    val frame = ints(4) + byteArrayOf(0x65, 0x88.toByte(), 0x84.toByte(), 0x21)
    val moof = { offset: Int ->
        box("moof", box("mfhd", ints(0, 1)),
            box("traf", box("tfhd", ints(0x020018, 1, 1, frame.size)),
                box("tfdt", ints(0x01000000), ByteBuffer.allocate(8).putLong(decodeTime).array()),
                box("trun", ints(1, 5, offset))))
    }
    return moof(moof(0).size + 8) + box("mdat", *Array(5) { frame })
}

private fun box(type: String, vararg parts: ByteArray): ByteArray {
    val body = parts.fold(ByteArray(0)) { a, b -> a + b }
    return ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.toByteArray()).put(body).array()
}

private fun ints(vararg v: Int) = ByteBuffer.allocate(4 * v.size).apply { v.forEach { putInt(it) } }.array()

private fun shorts(vararg v: Int) = ByteBuffer.allocate(2 * v.size).apply { v.forEach { putShort(it.toShort()) } }.array()
