/*
 * Picks an ExoPlayer renderers factory for the current playback and, on ChromeOS ARC devices,
 * hides codecs that were blacklisted at runtime. updateDecoderType records a decoder type from
 * player state and stream DRM. selectRenderer returns the lazily built factory for that type and
 * marks the type as applied, so hasTypeChanged can tell whether a new factory is needed. Where the
 * ARC selector exists, each factory's codec lookups go through filterDecoders. That method reads
 * the shared blacklist on every query, so codecs added by blacklistCodec are excluded from later
 * lookups.
 */
package app.playback2

import android.content.Context
import com.dalrera.android.services.common.api.data.Event
import org.slf4j.LoggerFactory
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.RenderersFactory
import player.media.MediaStream
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import java.util.Locale

class DecoderSelector(private val context: Context, private val exoMediaPlayerCallback: PlayerBase) {

    companion object {
        private val LOG = LoggerFactory.getLogger(DecoderSelector::class.java)
    }

    private enum class DecoderType {
        HEVC, CODEC, PLAYREADY, TRICKMODE, DEFAULT
    }

    /**
     * updateDecoderType writes selectedType and selectRenderer copies it into appliedType, so the
     * two differ only between those calls.
     */
    private var selectedType: DecoderType? = null
    private var appliedType: DecoderType? = null

    /**
     * Holds normalized names only, and blacklistCodec keeps out duplicates.
     */
    private val blacklistedCodecs = mutableListOf<String>()

    private fun hasArcFeature(context: Context): Boolean =
        context.packageManager.hasSystemFeature("org.chromium.arc") ||
            context.packageManager.hasSystemFeature("org.chromium.arc.device_management")

    // Only on ARC (ChromeOS) devices are decoders filtered against the runtime blacklist
    private val decoderFactory: MediaCodecSelector? by lazy { createDecoderFactory() }

    /**
     * Off ARC this returns null and the factories keep their built-in codec selector.
     */
    private fun createDecoderFactory(): MediaCodecSelector? {
        return if (hasArcFeature(context)) {
            MediaCodecSelector { mimeType, secure, tunneling ->
                filterDecoders(mimeType, secure, tunneling)
            }
        } else {
            null
        }
    }

    /**
     * Keeps the order MediaCodecUtil reports and may return an empty list when every decoder for
     * the MIME type is blacklisted.
     */
    private fun filterDecoders(
        mimeType: String,
        secure: Boolean,
        tunneling: Boolean
    ): List<MediaCodecInfo> {
        val decoders = MediaCodecUtil.getDecoderInfos(mimeType, secure, tunneling)
        val filtered = mutableListOf<MediaCodecInfo>()
        for (decoder in decoders) {
            // Both sides are normalized, so a blacklisted "OMX.X.Decoder" also drops
            // "omx.x.decoder.secure".
            if (blacklistedCodecs.contains(normalizeCodecName(decoder.name))) {
                continue
            }
            filtered.add(decoder)
        }
        return filtered
    }

    /**
     * Example: "OMX.X.Decoder.secure" becomes "omx.x.decoder", so the secure and plain variants
     * share one blacklist entry.
     */
    private fun normalizeCodecName(codecName: String): String =
        codecName.lowercase(Locale.ROOT).removeSuffix(".secure")

    /**
     * Each factory is created on first use and then reused; all five get the same configuration.
     */
    private val hevcRenderer: DefaultRenderersFactory by lazy { createHevcRenderer() }
    private val codecRenderer: DefaultRenderersFactory by lazy { createCodecRenderer() }
    private val playReadyRenderer: DefaultRenderersFactory by lazy { createPlayReadyRenderer() }
    private val trickModeRenderer: DefaultRenderersFactory by lazy { createTrickModeRenderer() }
    private val defaultRenderer: DefaultRenderersFactory by lazy { createDefaultRenderer() }

    private fun createHevcRenderer(): DefaultRenderersFactory {
        val renderer = DefaultRenderersFactory(context)
        decoderFactory?.let { factory -> renderer.setMediaCodecSelector(factory) }
        return renderer
    }

    private fun createDefaultRenderer(): DefaultRenderersFactory {
        val renderer = DefaultRenderersFactory(context)
        decoderFactory?.let { factory -> renderer.setMediaCodecSelector(factory) }
        return renderer
    }

    private fun createCodecRenderer(): DefaultRenderersFactory {
        val renderer = DefaultRenderersFactory(context)
        decoderFactory?.let { factory -> renderer.setMediaCodecSelector(factory) }
        return renderer
    }

    private fun createPlayReadyRenderer(): DefaultRenderersFactory {
        val renderer = DefaultRenderersFactory(context)
        decoderFactory?.let { factory -> renderer.setMediaCodecSelector(factory) }
        return renderer
    }

    private fun createTrickModeRenderer(): DefaultRenderersFactory {
        val renderer = DefaultRenderersFactory(context)
        decoderFactory?.let { factory -> renderer.setMediaCodecSelector(factory) }
        return renderer
    }

    /**
     * A name already present after normalization returns early, so the event is sent at most once
     * per codec. It is sent only when both createErrorHandler and getPlayerInfo return non-null.
     */
    fun blacklistCodec(codecName: String) {
        val normalizedName = normalizeCodecName(codecName)
        if (blacklistedCodecs.contains(normalizedName)) {
            return
        }
        blacklistedCodecs.add(normalizedName)
        exoMediaPlayerCallback.createErrorHandler()?.getPlayerInfo()?.onEvent(
            Event.newBuilder()
                .type("dalrera-player")
                .key("blacklisted_codec")
                .value(normalizedName)
                .build()
        )
    }

    /**
     * A null selectedType, as before any updateDecoderType call, falls to the default factory.
     */
    fun selectRenderer(): RenderersFactory {
        val renderer = when (selectedType) {
            DecoderType.TRICKMODE -> trickModeRenderer
            DecoderType.PLAYREADY -> playReadyRenderer
            DecoderType.CODEC -> hevcRenderer
            DecoderType.HEVC -> codecRenderer
            else -> defaultRenderer
        }
        appliedType = selectedType
        return renderer
    }

    /**
     * Returns true before the first selectRenderer call and whenever a later updateDecoderType
     * picked a different type.
     */
    fun hasTypeChanged(): Boolean {
        return appliedType == null || appliedType != selectedType
    }

    /**
     * The checks are tried in order, so audio-only wins over PlayReady, and PlayReady wins over
     * debug and live. Example: an audio-only live PlayReady stream yields TRICKMODE. A null stream
     * skips the PlayReady check.
     */
    fun updateDecoderType(mediaStream: MediaStream?) {
        selectedType = when {
            exoMediaPlayerCallback.isAudioOnly() -> DecoderType.TRICKMODE
            mediaStream?.protection == MediaStream.DrmType.PLAYREADY -> DecoderType.PLAYREADY
            PlayerBase.isDebugEnabled -> DecoderType.HEVC
            exoMediaPlayerCallback.isLive() -> DecoderType.CODEC
            else -> DecoderType.DEFAULT
        }
    }
}
