/*
 * Stand-in for the playback backends: the bonuses of a content (ContentApi GET api/mobile/v1/content/{id}/bonuses)
 * from data/playback/bonuses.json, and the media the streams point at. A media file is a short PCM WAV tone made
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
