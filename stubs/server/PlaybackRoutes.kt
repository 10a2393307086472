/*
 * Stand-in for the playback backends: the bonuses of a content (ContentApi GET api/mobile/v1/content/{id}/bonuses)
 * and each bonus's details from data/playback/bonuses.json, the options a content is offered with (TransactionService GET
 * api/mobile/v4/content/{id}/options), made from the catalogue's contents and episodes (data/catalogue/catalogue.json:
 * one option of the content's context and store, one offer whose stream is a media file of the content's length,
 * 404 for a content the catalogue lacks), and the media the streams point at. A media file is a short PCM WAV tone made
 * here on request (no download): /media/<name>.wav, its length in seconds given by ?s= (default 2).
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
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
        val seconds = (content["duration"]?.asInt ?: 2).coerceIn(1, 30)
        val stream = JsonObject().apply {
            addProperty("diffusionType", context.uppercase()); addProperty("format", "mp4"); addProperty("drm", "none")
            addProperty("url", "${b.baseUrl}media/$id.wav?s=$seconds")
        }
        val offer = JsonObject().apply {
            addProperty("offerId", "$id-offer"); addProperty("offerType", context.uppercase())
            // A replay offer runs from a day ago for thirty days.
            val now = System.currentTimeMillis()
            addProperty("startDate", now - 86_400_000L); addProperty("endDate", now + 30 * 86_400_000L); addProperty("definition", "HD")
            add("streams", JsonArray().apply { add(stream) })
        }
        val option = JsonObject().apply {
            addProperty("title", content["title"]?.asString); addProperty("context", context)
            addProperty("productId", id); addProperty("storeId", content["storeId"]?.asString)
            addProperty("channelId", content["storeId"]?.asString)
            add("offers", JsonArray().apply { add(offer) }); add("diffusionList", JsonArray())
        }
        LocalBackend.Response(200, JsonArray().apply { add(option) }.toString())
    }
    b.route("GET", "/media/([\\w-]+)\\.wav") { req, _ ->
        val seconds = req.query["s"]?.toIntOrNull()?.coerceIn(1, 30) ?: 2
        LocalBackend.Response(200, "", "audio/wav").apply { bytes = wavTone(seconds) }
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
