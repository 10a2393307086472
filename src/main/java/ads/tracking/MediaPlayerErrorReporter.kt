/*
 * Turns player failures into classified PlayerError records and counts playback-quality events for
 * a tracker. reportPlayerError is the entry point: it attaches the current stream, handles a
 * missing network, and otherwise sends an ExoPlaybackException down a tree of private report*
 * methods. That tree picks the source, renderer or unexpected branch, then narrows by exception
 * subclass, and often by the exception's cause. Each step appends a segment to PlayerError.code
 * and may set message, metadata, errorType or retryAction, so the final code reads as the path
 * taken. The AnalyticsListener callbacks feed six MediaErrorAggregator counters, which share the
 * stream set through setStreamInfo.
 */
package ads.tracking

import android.media.DeniedByServerException
import android.media.MediaCodec
import android.media.MediaCryptoException
import android.media.MediaDrm
import android.media.MediaDrmResetException
import android.media.MediaPlayer
import android.media.NotProvisionedException
import android.media.ResourceBusyException
import android.media.UnsupportedSchemeException
import android.os.Build
import app.playback2.ExoMediaPlayer
import androidx.media3.common.ParserException
import androidx.media3.common.PlaybackException
import com.welvelia.android.drm.PlayReadyLibrary
import drm.DrmMediaCodecRenderer
import errors.ErrorResponseParser
import androidx.media3.exoplayer.upstream.Loader
import androidx.media3.extractor.text.SubtitleDecoderException
import androidx.media3.datasource.DataSourceException
import androidx.media3.datasource.HttpDataSource
import java.io.EOFException
import java.io.IOException
import java.util.Locale
import androidx.media3.decoder.DecoderException
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoTimeoutException
import okhttp3.HttpUrl
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.dash.DashManifestStaleException
import player.ErrorListener
import player.MediaPlayer2
import player.media.Criticality
import player.media.ErrorLocation
import player.media.MediaStream
import player.media.PlayerError
import player.media.RetryAction
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.KeysExpiredException
import androidx.media3.exoplayer.drm.MediaDrmCallbackException
import androidx.media3.exoplayer.source.BehindLiveWindowException
import androidx.media3.exoplayer.mediacodec.MediaCodecDecoderException
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil

class MediaPlayerErrorReporter(private val mediaErrorTracker: ErrorListener) :
    AnalyticsListener {

    companion object {
        private val log = org.slf4j.LoggerFactory.getLogger(MediaPlayerErrorReporter::class.java)
    }

    /**
     * Wall-clock start of the current buffering spell. Zero means no spell is open, so
     * recordBufferingDuration skips recording while it is zero.
     */
    private var bufferingStartMs: Long = 0L

    /**
     * Each aggregator gets the stream from setStreamInfo and is cleared by resetCounters when
     * playback goes idle or ends.
     */
    private val audioSinkStat = MediaErrorAggregator("audioSink", this)
    private val audioUnderrunStat = MediaErrorAggregator("audioUnderrun", this)
    private val droppedVideoFramesStat = MediaErrorAggregator("droppedVideoFrames", this)
    private val videoFrameProcessingOffsetStat =
        MediaErrorAggregator("videoFrameProcessingOffset", this)
    private val lowBandwidthStat: MediaErrorAggregator = MediaErrorAggregator("lowBandwidth", this)
    private val bufferingStat: MediaErrorAggregator = MediaErrorAggregator("buffering", this)

    /**
     * Kept so that reportPlayerError and reportStreamNotFound can attach stream details to errors
     * they build later.
     */
    private var streamInfo: MediaStream? = null


    /**
     * Appends a fixed segment and keeps only the exception message as metadata. This replaces any
     * metadata set earlier in the chain, and a null message is stored as an empty string.
     */
    private fun reportIllegalArgument(
        mediaPlayerError: PlayerError,
        e: IllegalArgumentException
    ) {
        mediaPlayerError.code += "illegalArgument"
        mediaPlayerError.metadata = HashMap<String, Any>().apply {
            put("message", e.message ?: "")
        }
    }

    /**
     * Splits MediaDrmStateException off first so it gets DRM state handling and a ReloadPlayer
     * retry. Every other IllegalStateException is reduced to a known reason phrase, for example
     * "illegalState:Not enough data could be read" or "illegalState:other".
     */
    private fun reportIllegalState(
        mediaPlayerError: PlayerError,
        e: IllegalStateException
    ) {
        if (e is MediaDrm.MediaDrmStateException) {
            reportMediaDrmState(mediaPlayerError, e)
        } else {
            val reason = classifyIllegalState(e)
            mediaPlayerError.code += "illegalState:${reason}"
            mediaPlayerError.metadata = HashMap<String, Any>().apply {
                put("message", e.message ?: "")
            }
        }
    }

    /**
     * Callers must set errorLocation before calling, because it decides the category. A 403 at
     * SOURCE becomes VPN with no retry. At DRM, the parsed response body picks COUNTRY,
     * TOKEN_EXPIRED or DEVICE_NOT_AUTHORIZED, each with no retry. Every other case is marked Fail.
     * In all cases the error is flagged as a content error, and message is replaced by the parsed
     * reason plus the exception type.
     */
    private fun reportInvalidResponseCode(
        mediaPlayerError: PlayerError,
        e: HttpDataSource.InvalidResponseCodeException
    ) {
        mediaPlayerError.code += "invalidResponseCode"
        val reason = ErrorResponseParser.parse(e)
        mediaPlayerError.message = reason.toErrorValue() + " type=" + e.type
        mediaPlayerError.metadata = HashMap<String, Any>().apply {
            put("uri", e.dataSpec.uri.toString())
        }
        mediaPlayerError.contentError = true
        if (mediaPlayerError.errorLocation == ErrorLocation.SOURCE && e.responseCode == 403) {
            mediaPlayerError.errorType = MediaPlayer2.ErrorCategory.VPN
            mediaPlayerError.retryAction = RetryAction.NoRetry
        } else if (mediaPlayerError.errorLocation == ErrorLocation.DRM) {
            // Checks run in order and the first match wins, so a 520 response is COUNTRY even if
            // its body also carries one of the later markers.
            if (reason.code == 520) {
                mediaPlayerError.errorType = MediaPlayer2.ErrorCategory.COUNTRY
                mediaPlayerError.retryAction = RetryAction.NoRetry
            } else if (reason.errorCode == "HEIMDALL_TOKEN_EXPIRED") {
                mediaPlayerError.errorType = MediaPlayer2.ErrorCategory.TOKEN_EXPIRED
                mediaPlayerError.retryAction = RetryAction.NoRetry
            } else if (reason.errorMessage == "ASGWV0011") {
                mediaPlayerError.errorType = MediaPlayer2.ErrorCategory.DEVICE_NOT_AUTHORIZED
                mediaPlayerError.retryAction = RetryAction.NoRetry
            } else {
                mediaPlayerError.retryAction = RetryAction.Fail
            }
        } else {
            mediaPlayerError.retryAction = RetryAction.Fail
        }
    }

    /**
     * Reached from reportDrmSessionError for license-callback failures; the actual reason is read
     * from the wrapped cause. An HTTP failure is routed with location DRM, so the DRM-specific
     * categories apply. An IllegalStateException appends its raw message to code. A PlayReady
     * failure records its type, and only CANNOT_EXECUTE_LICENSE_REQUEST counts as a content error.
     * If the cause is null or not an Exception, code ends at "key:".
     */
    private fun reportDrmKeyError(mediaPlayerError: PlayerError, e: MediaDrmCallbackException) {
        mediaPlayerError.code += "key:"
        mediaPlayerError.exception = e
        mediaPlayerError.message = "${e.javaClass.name}#"

        val cause = e.cause

        if (cause is HttpDataSource.InvalidResponseCodeException) {
            mediaPlayerError.errorLocation = ErrorLocation.DRM
            reportInvalidResponseCode(mediaPlayerError, cause)
        } else if (cause is IllegalStateException) {
            mediaPlayerError.code += cause.message
        } else if (cause is PlayReadyLibrary.PlayReadyException) {
            mediaPlayerError.code += "playready"
            val message = "type=" + cause.type.name
            mediaPlayerError.message = message
            if (cause.type == PlayReadyLibrary.PlayReadyErrorType.CANNOT_EXECUTE_LICENSE_REQUEST) {
                mediaPlayerError.contentError = true
            }
        } else if (cause is Exception) {
            reportUnqualifiedError(mediaPlayerError, cause)
        }
    }

    /**
     * The numeric errorCode is only read on SDK 31 and above; older devices record the message in
     * metadata instead. Either way the player is reloaded.
     */
    private fun reportMediaDrmState(
        mediaPlayerError: PlayerError,
        e: MediaDrm.MediaDrmStateException
    ) {
        mediaPlayerError.code = mediaPlayerError.code + "mediaDrmState"
        if (Build.VERSION.SDK_INT >= 31) {
            mediaPlayerError.message = "errorCode=" + e.errorCode
        } else {
            mediaPlayerError.metadata = HashMap<String, Any>().apply {
                put("message", e.message ?: "")
            }
        }
        mediaPlayerError.retryAction = RetryAction.ReloadPlayer
    }

    /**
     * Insufficient output protection cannot be cured by retrying, so it is mapped to
     * HDCP_CAPABILITIES with NoRetry. Any other crypto code reloads the player.
     */
    private fun reportCryptoError(
        mediaPlayerError: PlayerError,
        e: MediaCodec.CryptoException
    ) {
        mediaPlayerError.code = mediaPlayerError.code + "crypto"
        mediaPlayerError.message = mediaPlayerError.message + "errorCode=" + e.errorCode
        if (e.errorCode == MediaCodec.CryptoException.ERROR_INSUFFICIENT_OUTPUT_PROTECTION) {
            mediaPlayerError.retryAction = RetryAction.NoRetry
            mediaPlayerError.errorType = (MediaPlayer2.ErrorCategory.HDCP_CAPABILITIES)
        } else {
            mediaPlayerError.retryAction = RetryAction.ReloadPlayer
        }
    }

    /**
     * Used for a PlaybackException that is not an ExoPlaybackException. It records the numeric
     * code, for example "playback:(4001)", and then goes straight to the unqualified path, which
     * forwards the error to the tracker.
     */
    private fun reportPlaybackError(mediaPlayerError: PlayerError, e: PlaybackException) {
        mediaPlayerError.playbackErrorCode = e.errorCode
        mediaPlayerError.code += "playback:(" + e.errorCode + ")"
        mediaPlayerError.exception = e
        reportUnqualifiedError(mediaPlayerError, e)
    }

    /**
     * Splits decoder failures into subtitle, MediaCodec and generic cases. For MediaCodec, the
     * SwitchDecoder retry depends on playbackErrorCode, which reportExoPlaybackError sets earlier
     * in the chain. It is only chosen when that code is ERROR_CODE_DECODING_FAILED and the codec
     * name is known.
     */
    private fun reportDecoderError(
        mediaPlayerError: PlayerError,
        e: DecoderException
    ) {
        if (e is SubtitleDecoderException) {
            mediaPlayerError.code += "subtitleDecoder"
            val message = e.message
            mediaPlayerError.metadata = HashMap<String, Any>().apply {
                put("message", message ?: "")
            }
        } else if (e is MediaCodecDecoderException) {
            mediaPlayerError.code += "mediaCodecDecoder"
            mediaPlayerError.message = "codecName=${e.codecInfo?.name}"
            if (mediaPlayerError.playbackErrorCode == PlaybackException.ERROR_CODE_DECODING_FAILED) {
                e.codecInfo?.name?.let {
                    mediaPlayerError.retryAction = RetryAction.SwitchDecoder(it)
                }
            }
        } else mediaPlayerError.code += "decoder"
    }

    /**
     * Picks a renderer-failure branch by exception type; the first matching branch wins. A decoder
     * initialization failure with a known codec name gets ReinitDecoder for that name, and without
     * a name it gets Skip. DRM session, crypto, decoder, illegal-state and timeout failures are
     * passed to their own handlers. Audio sink failures append one detail to the accumulated
     * message.
     */
    private fun reportRendererError(
        mediaPlayerError: PlayerError,
        e: Exception
    ) {
        mediaPlayerError.code += "renderer:"
        mediaPlayerError.exception = e
        mediaPlayerError.message = mediaPlayerError.message + e.javaClass.name + "#"
        if (e is DrmMediaCodecRenderer.DecoderInitializationException) {
            // Replaces the class-name message set just above with the codec name, so only the name
            // survives.
            mediaPlayerError.code += "playready:decoderInitialization"
            mediaPlayerError.message = "codecName=${e.decoderInfo?.name}"
            mediaPlayerError.metadata = HashMap<String, Any>().apply {
                put("diagnostic", "diagnosticInfo=${e.diagnosticInfo}")
            }
            mediaPlayerError.retryAction =
                e.decoderInfo?.name?.let {
                    RetryAction.ReinitDecoder(
                        it
                    )
                } ?: RetryAction.Skip
        } else if (e is MediaCodecRenderer.DecoderInitializationException) {
            mediaPlayerError.code += "decoderInitialization"
            mediaPlayerError.message = "codecName=${e.codecInfo?.name}"
            mediaPlayerError.metadata = HashMap<String, Any>().apply {
                put("diagnostic", "diagnosticInfo=${e.diagnosticInfo}")
            }
            mediaPlayerError.retryAction =
                e.codecInfo?.name?.let {
                    RetryAction.ReinitDecoder(
                        it
                    )
                } ?: RetryAction.Skip
        } else if (e is DrmSession.DrmSessionException) {
            reportDrmError(mediaPlayerError, e)
        } else if (e is MediaCodec.CryptoException) {
            reportCryptoError(mediaPlayerError, e)
        } else if (e is AudioSink.ConfigurationException) {
            mediaPlayerError.code += "audioSyncConfiguration"
            mediaPlayerError.message += "message=" + e.message
        } else if (e is AudioSink.InitializationException) {
            mediaPlayerError.code += "audioSyncInitialization"
            mediaPlayerError.message += "audioTrackState=" + e.audioTrackState
        } else if (e is AudioSink.WriteException) {
            mediaPlayerError.code += "audioSyncWrite"
            mediaPlayerError.message += "errorCode=" + e.errorCode
        } else if (e is DecoderException) {
            reportDecoderError(mediaPlayerError, e)
        } else if (e is IllegalStateException) {
            reportIllegalState(mediaPlayerError, e)
        } else if (e is MediaCodecUtil.DecoderQueryException) {
            mediaPlayerError.code += "decoderQuery"
            mediaPlayerError.message += e.cause?.javaClass?.name
        } else if (e is MediaCryptoException) {
            mediaPlayerError.code += "mediaCrypto"
        } else if (e is ExoTimeoutException) {
            reportExoTimeout(mediaPlayerError, e)
        } else {
            reportUnqualifiedError(mediaPlayerError, e)
        }
    }

    /**
     * Order matters here. In media3, InvalidContentTypeException and InvalidResponseCodeException
     * extend HttpDataSourceException, which in turn extends DataSourceException. The narrower
     * types must therefore be tested first, or they would fall into the generic httpDataSource or
     * dataSource branches. A stream that fell behind the live window is reloaded, and a premature
     * end of file is flagged as a content error.
     */
    private fun reportSourceError(mediaPlayerError: PlayerError, e: IOException) {
        mediaPlayerError.code += "source:"
        mediaPlayerError.exception = e
        mediaPlayerError.message = e.javaClass.name + "#"
        if (e is BehindLiveWindowException) {
            mediaPlayerError.code += "behindLiveWindow"
            mediaPlayerError.retryAction = RetryAction.ReloadStream
        } else if (e is HttpDataSource.InvalidContentTypeException) {
            mediaPlayerError.code += "invalidContentType"
            mediaPlayerError.message = "contentType=${e.contentType} type=${e.type}"
            mediaPlayerError.metadata = HashMap<String, Any>().apply {
                put("uri", e.dataSpec.uri.toString())
            }
        } else if (e is HttpDataSource.InvalidResponseCodeException) {
            // Setting SOURCE here is what lets reportInvalidResponseCode turn a 403 into a VPN
            // error.
            mediaPlayerError.errorLocation = ErrorLocation.SOURCE
            reportInvalidResponseCode(mediaPlayerError, e)
        } else if (e is HttpDataSource.HttpDataSourceException) {
            mediaPlayerError.code += "httpDataSource"
            mediaPlayerError.message = "type=${e.type} cause=${e.cause?.javaClass?.name}"
            mediaPlayerError.metadata = HashMap<String, Any>().apply {
                put("uri", e.dataSpec.uri.toString())
            }
        } else if (e is ParserException) {
            mediaPlayerError.code += "parser"
        } else if (e is DashManifestStaleException) {
            mediaPlayerError.code += "dashManifestStale"
        } else if (e is DataSourceException) {
            mediaPlayerError.code += "dataSource"
            // Turns the one known reason into readable text and leaves any other reason as its
            // number.
            mediaPlayerError.message = "reason=" + if (e.reason == DataSourceException.POSITION_OUT_OF_RANGE) "position out of range" else e.reason.toString()
        } else if (e is Loader.UnexpectedLoaderException) {
            mediaPlayerError.code += "unexpectedLoader"
            mediaPlayerError.message = "message=" + e.message
        } else if (e is DrmSession.DrmSessionException) {
            reportDrmError(mediaPlayerError, e)
        } else if (e is EOFException) {
            mediaPlayerError.code += "endOfStreamException"
            mediaPlayerError.contentError = true
        } else {
            reportUnqualifiedError(mediaPlayerError, e)
        }
    }

    /**
     * Starts every DRM session failure as category DRM. The device-limit check comes first and
     * overwrites code outright with "maxDevice", dropping the prefixes built so far. Otherwise the
     * cause decides the detail, and a session exception with no Exception cause ends as
     * unqualified.
     */
    private fun reportDrmError(mediaPlayerError: PlayerError, e: DrmSession.DrmSessionException) {
        mediaPlayerError.code += "drm:"
        mediaPlayerError.exception = e
        mediaPlayerError.message = e.javaClass.name + "#"
        mediaPlayerError.errorType = MediaPlayer2.ErrorCategory.DRM
        val cause = e.cause
        if (ExoMediaPlayer.run { e.isWcError() }) {
            mediaPlayerError.errorType = MediaPlayer2.ErrorCategory.MAX_DEVICES
            mediaPlayerError.code = "maxDevice"
            mediaPlayerError.message = "source=drm"
            mediaPlayerError.retryAction = RetryAction.NoRetry
        } else if (cause is Exception) {
            reportDrmSessionError(mediaPlayerError, cause)
        } else {
            reportUnqualifiedError(mediaPlayerError, e)
        }
    }

    /**
     * CryptoException is tested before CodecException. CodecException is an IllegalStateException,
     * so it must also come before the IllegalStateException branch to keep its error code and
     * diagnostic info.
     */
    private fun reportUnexpectedError(mediaPlayerError: PlayerError, e: RuntimeException) {
        mediaPlayerError.code += "unexpected:"
        mediaPlayerError.exception = e
        mediaPlayerError.message = mediaPlayerError.message + e.javaClass.name + " "

        if (e is MediaCodec.CryptoException) {
            reportCryptoError(mediaPlayerError, e)
        } else if (e is MediaCodec.CodecException) {
            mediaPlayerError.code += "codec"
            mediaPlayerError.message = "errorCode=" + e.errorCode
            mediaPlayerError.metadata = HashMap<String, Any>().apply {
                put("diagnostic", e.diagnosticInfo)
            }
        } else if (e is IllegalArgumentException) {
            reportIllegalArgument(mediaPlayerError, e)
        } else if (e is IllegalStateException) {
            reportIllegalState(mediaPlayerError, e)
        } else if (e is ExoTimeoutException) {
            reportExoTimeout(mediaPlayerError, e)
        } else {
            reportUnqualifiedError(mediaPlayerError, e)
        }
    }

    /**
     * Marks the end of the classification path. A null exception only extends code. Otherwise the
     * cause's class name is appended, which reads "#null" when there is no cause, and the error is
     * forwarded to the tracker with its exception.
     */
    private fun reportUnqualifiedError(mediaPlayerError: PlayerError, e: Exception?) {
        mediaPlayerError.code = mediaPlayerError.code + "unqualified"
        if (e != null) {
            mediaPlayerError.message = mediaPlayerError.message + "#" + e.cause?.javaClass?.name
            reportToTracker(mediaPlayerError, e)
        }
    }

    /**
     * Closes an open buffering spell. For example, a start of 10000 ms and a current time of 12500
     * ms records 2500 on bufferingStat. Resetting the start to zero stops the same spell from
     * being counted twice.
     */
    private fun recordBufferingDuration() {
        if (bufferingStartMs != 0L) {
            bufferingStat.recordError((System.currentTimeMillis() - bufferingStartMs).toInt())
            bufferingStartMs = 0
        }
    }

    private fun resetCounters() {
        audioSinkStat.resetIfActive()
        audioUnderrunStat.resetIfActive()
        droppedVideoFramesStat.resetIfActive()
        videoFrameProcessingOffsetStat.resetIfActive()
        lowBandwidthStat.resetIfActive()
        bufferingStat.resetIfActive()
    }

    /**
     * In this class, only the unqualified path calls this method; other branches only fill in the
     * PlayerError.
     */
    private fun reportToTracker(mediaPlayerError: PlayerError, e: Exception) {
        mediaErrorTracker.onErrorWithException(mediaPlayerError, e)
    }

    /**
     * Records the numeric error code and then dispatches on the exception's type. Each accessor
     * such as sourceException matches the type it is used with. For example, a renderer decoder
     * init failure with code 4001 yields "playback:(4001)renderer:decoderInitialization".
     */
    private fun reportExoPlaybackError(mediaPlayerError: PlayerError, e: ExoPlaybackException) {
        mediaPlayerError.playbackErrorCode = e.errorCode
        mediaPlayerError.code += "playback:(" + e.errorCode + ")"
        mediaPlayerError.exception = e
        when (e.type) {
            ExoPlaybackException.TYPE_SOURCE -> reportSourceError(mediaPlayerError, e.sourceException)
            ExoPlaybackException.TYPE_RENDERER -> reportRendererError(mediaPlayerError, e.rendererException)
            ExoPlaybackException.TYPE_UNEXPECTED -> reportUnexpectedError(mediaPlayerError, e.unexpectedException)
            else -> reportUnqualifiedError(mediaPlayerError, e)
        }
    }

    /**
     * Returns the first listed phrase that the message contains, so list order decides ties. A
     * null message, or one that matches no phrase, gives "other". For example, "Session ID must be
     * unique: 7" yields "Session ID must be unique".
     */
    private fun classifyIllegalState(e: IllegalStateException): String {
        val msg = e.message ?: return "other"

        val knownReasons = listOf(
            "Not in applications main thread",
            "Missing implementation to handle",
            "Another SimpleCache instance uses the folder",
            "Not enough data could be read",
            "Playback stuck buffering and not loading",
            "Children enabled at different positions.",
            "Unexpected child seekToUs result.",
            "Conflicting discontinuities.",
            "Unexpected audio encoding",
            "Multiple renderer media clocks enabled.",
            "No unplayed ad group found before or at the start",
            "Session ID must be unique"
        )

        return knownReasons.firstOrNull { msg.contains(it) } ?: "other"
    }

    /**
     * Overwrites message with the timed-out operation, discarding the class name written by the
     * caller.
     */
    private fun reportExoTimeout(
        mediaPlayerError: PlayerError,
        e: ExoTimeoutException
    ) {
        mediaPlayerError.code = mediaPlayerError.code + "exoTimeout"
        mediaPlayerError.message = "${e.timeoutOperation}"
    }

    /**
     * Entry point for a failure. With no network, the error is marked for retry once the network
     * returns, and the exception is not examined. Otherwise classification only happens when the
     * PlayerError already carries an exception. ExoPlaybackException is tested before
     * PlaybackException because it extends it. The device-limit check reads the stored exception,
     * not the argument e.
     */
    fun reportPlayerError(
        mediaPlayerError: PlayerError,
        networkAvailable: Boolean,
        e: Exception?
    ) {
        mediaPlayerError.mediaStream = streamInfo
        val currentException = mediaPlayerError.exception
        if (!networkAvailable) {
            mediaPlayerError.retryAction = RetryAction.RetryOnNetwork
            mediaPlayerError.errorType = MediaPlayer2.ErrorCategory.NETWORK
            mediaPlayerError.code += "noNetwork"
        } else if (currentException != null) {
            if (e is ExoPlaybackException) {
                reportExoPlaybackError(mediaPlayerError, e)
            } else if (e is ExoMediaPlayer.MediaInfoException) {
                mediaPlayerError.code = "unableToGetCurrentWindow"
                mediaPlayerError.message = e.javaClass.name
            } else if (ExoMediaPlayer.run { currentException.isWcError() }) {
                mediaPlayerError.errorType = (MediaPlayer2.ErrorCategory.MAX_DEVICES)
                mediaPlayerError.code = "maxDevice"
                mediaPlayerError.message = "source=main"
            } else if (e is PlaybackException) {
                reportPlaybackError(mediaPlayerError, e)
            } else if (e != null) {
                reportUnqualifiedError(mediaPlayerError, e)
            }
        }
    }

    /**
     * Public so that DRM session causes can be classified directly, as well as through
     * reportDrmError. The exception field is replaced with the cause. Unsupported scheme assigns
     * code rather than appending to it, so earlier segments are lost. An IllegalArgumentException
     * is reloaded after its metadata is recorded, and unrecognized causes become unqualified and
     * are forwarded to the tracker.
     */
    fun reportDrmSessionError(mediaPlayerError: PlayerError, drmSessionCauseException: Exception) {
        mediaPlayerError.exception = drmSessionCauseException
        if (drmSessionCauseException is KeysExpiredException) {
            mediaPlayerError.code += "keyExpired"
            mediaPlayerError.retryAction = RetryAction.ReloadPlayer
        } else if (drmSessionCauseException is DefaultDrmSessionManager.MissingSchemeDataException) {
            mediaPlayerError.code += "missingSchemeData"
            mediaPlayerError.message = "message=" + drmSessionCauseException.message
            mediaPlayerError.retryAction = RetryAction.Fail
        } else if (drmSessionCauseException is HttpDataSource.InvalidResponseCodeException) {
            mediaPlayerError.errorLocation = (ErrorLocation.DRM)
            reportInvalidResponseCode(mediaPlayerError, drmSessionCauseException)
        } else if (drmSessionCauseException is UnsupportedSchemeException) {
            mediaPlayerError.code = "unsupportedScheme"
        } else if (drmSessionCauseException is DeniedByServerException) {
            mediaPlayerError.code += "deniedByServer"
        } else if (drmSessionCauseException is NotProvisionedException) {
            mediaPlayerError.code += "notProvisioned"
        } else if (drmSessionCauseException is ResourceBusyException) {
            mediaPlayerError.code += "resourceBusy"
        } else if (drmSessionCauseException is MediaDrm.MediaDrmStateException) {
            reportMediaDrmState(mediaPlayerError, drmSessionCauseException)
        } else if (drmSessionCauseException is MediaDrmCallbackException) {
            reportDrmKeyError(mediaPlayerError, drmSessionCauseException)
        } else if (drmSessionCauseException is MediaDrmResetException) {
            mediaPlayerError.code += "mediaDrmReset"
        } else if (Build.VERSION.SDK_INT >= 26 &&
            drmSessionCauseException is MediaPlayer.NoDrmSchemeException) {
            mediaPlayerError.code += "noDrmScheme"
            mediaPlayerError.message = "message=" + drmSessionCauseException.message
        } else if (Build.VERSION.SDK_INT >= 26 &&
            drmSessionCauseException is MediaPlayer.ProvisioningNetworkErrorException) {
            mediaPlayerError.code += "provisioningNetworkError"
        } else if (Build.VERSION.SDK_INT >= 26 &&
            drmSessionCauseException is MediaPlayer.ProvisioningServerErrorException) {
            mediaPlayerError.code = "" + mediaPlayerError.code
        } else if (drmSessionCauseException is IllegalArgumentException) {
            reportIllegalArgument(mediaPlayerError, drmSessionCauseException)
            mediaPlayerError.retryAction = RetryAction.ReloadPlayer
        } else {
            reportUnqualifiedError(mediaPlayerError, drmSessionCauseException)
        }
    }

    /**
     * Records one event on lowBandwidthStat, the same call the listener callbacks use for their
     * own counters.
     */
    fun resetLowBandwidthStat() {
        lowBandwidthStat.recordError()
    }

    /**
     * Forwards an already built error with no exception attached.
     */
    fun sendError(mediaPlayerError: PlayerError) {
        mediaErrorTracker.onError(mediaPlayerError)
    }

    /**
     * Reports a 404 as a non-fatal "stream404". A null location gives the text "null". The
     * lowercased URL is classed as video, audio or manifest in that order, or as empty when none
     * match. Protection and protocol are added to metadata only when a stream is set.
     */
    fun reportStreamNotFound(code: Int, location: HttpUrl?) {
        val url = location.toString()
        val message = when {
            url.lowercase(Locale.getDefault()).contains("fragments(video") -> "video"
            url.lowercase(Locale.getDefault()).contains("fragments(audio") -> "audio"
            url.lowercase(Locale.getDefault()).contains("manifest") -> "manifest"
            else -> ""
        }
        val metadata = hashMapOf<String, Any>().apply {
            streamInfo?.let{ s->
                this["protection"] = s.protection.name
                this["protocol"] = s.protocol.name
            }
            this["url"] = url
        }
        sendError(PlayerError("stream404", message, metadata = metadata, criticality = Criticality.NON_FATAL))
    }

    /**
     * Must be called whenever the stream changes so that errors and all six counters refer to the
     * same stream. Passing null clears it for later errors.
     */
    fun setStreamInfo(stream: MediaStream?) {
        streamInfo = stream
        audioSinkStat.setMedia(stream)
        audioUnderrunStat.setMedia(stream)
        droppedVideoFramesStat.setMedia(stream)
        videoFrameProcessingOffsetStat.setMedia(stream)
        lowBandwidthStat.setMedia(stream)
        bufferingStat.setMedia(stream)
    }

    override fun onAudioSinkError(eventTime: AnalyticsListener.EventTime, audioSinkError: java.lang.Exception) {
        super.onAudioSinkError(eventTime, audioSinkError)
        audioSinkStat.recordError()
    }

    /**
     * Adds the dropped-frame count reported for the interval, not a single event.
     */
    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
        super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs)
        droppedVideoFramesStat.recordError(droppedFrames)
    }

    /**
     * The values follow media3 Player states. Entering buffering stamps the start time, and ready
     * closes the spell. Idle and ended also close any open spell before clearing all counters, so
     * its duration is not lost.
     */
    override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, playbackState: Int) {
        super.onPlaybackStateChanged(eventTime, playbackState)

        when (playbackState) {
            1, 4 -> { // idle, ended
                recordBufferingDuration()
                resetCounters()
            }
            2 -> { // buffering
                // A second buffering event without a ready in between moves the start forward, so
                // only the latest spell is measured.
                bufferingStartMs = System.currentTimeMillis()
            }
            3 -> { // ready
                recordBufferingDuration()
            }
        }
    }

    override fun onAudioUnderrun(
        eventTime: AnalyticsListener.EventTime, bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long
    ) {
        super.onAudioUnderrun(eventTime, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs)
        audioUnderrunStat.recordError()
    }

    /**
     * Records the number of frames in the batch; the total processing offset is not used.
     */
    override fun onVideoFrameProcessingOffset(
        eventTime: AnalyticsListener.EventTime, totalProcessingOffsetUs: Long, frameCount: Int
    ) {
        super.onVideoFrameProcessingOffset(eventTime, totalProcessingOffsetUs, frameCount)
        videoFrameProcessingOffsetStat.recordError(frameCount)
    }
}
