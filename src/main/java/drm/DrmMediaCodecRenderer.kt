package drm

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo

/** The PlayReady video renderer's failures. */
object DrmMediaCodecRenderer {
    /** A decoder that could not be initialised for protected content. */
    class DecoderInitializationException(
        val decoderInfo: MediaCodecInfo?,
        val diagnosticInfo: String?,
        cause: Throwable?
    ) : Exception(cause)
}
