package app.playback2

import a5.a0_2
import a5.x_2
import android.os.SystemClock
import c4.c0_2
import c4.d0_2
import c4.g0_2
import c4.h0_2
import c4.i0_2
import c4.q0_2
import c4.u0_2
import c4.w_2
import com.google.ads.interactivemedia.v3.api.AdEvent
import e20.e_2
import java.io.IOException
import java.text.NumberFormat
import java.util.Locale
import l4.o_2
import l4.p_2
import m4.b_2

/**
 * Logs playback events by overriding each callback, always calling super, and receives ad events
 * as well.
 */
class PlaybackEventLogger : b_2, AdEvent.AdEventListener {

    companion object {
        private val LOG = e_2.k(PlaybackEventLogger::class.java)

        /**
         * Fixed US locale, exactly two decimals and no grouping, so 1234.5 formats as "1234.50" on
         * any device.
         */
        private val secondsFormat: NumberFormat = NumberFormat.getInstance(Locale.US).apply {
            minimumFractionDigits = 2
            maximumFractionDigits = 2
            isGroupingUsed = false
        }
    }


    private var playStartRealtime = SystemClock.elapsedRealtime()
    /**
     * French locale gives a comma decimal separator with default fraction digits, so 1.5 seconds
     * formats as "1,5".
     */
    private var numberFormat: NumberFormat = NumberFormat.getInstance(Locale.FRANCE)


    /**
     * Converts milliseconds to seconds as a float before formatting, e.g. 2500 becomes 2.5f and
     * then "2,5".
     */
    private fun formatSeconds(timeMs: Long): String {
        // -9223372036854775807 marks an unset time
        if (timeMs == -9223372036854775807L) {
            return "?"
        }
        return numberFormat.format(timeMs / 1000f)
    }

    override fun A0(eventTime: b_2.a_2, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
        super.A0(eventTime, decoderName, initializedTimestampMs, initializationDurationMs)
    }

    override fun B(eventTime: b_2.a_2, counters: o_2) {
        super.B(eventTime, counters)
    }

    override fun K(eventTime: b_2.a_2, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
        super.K(eventTime, decoderName, initializedTimestampMs, initializationDurationMs)
    }

    override fun L(eventTime: b_2.a_2, droppedFrames: Int, elapsedMs: Long, timestampMs: Long) {
        super.L(eventTime, droppedFrames, elapsedMs, timestampMs)
    }

    /**
     * Builds a window and period description plus a realtime offset, then hands the event on to
     * super.
     */
    override fun M(eventTime: b_2.a_2, reason: Int) {
        eventTime.b.i()
        eventTime.b.p()

        // With no eventTime.d there is no period, so the period text stays empty and is never
        // appended below.
        val period = if (eventTime.d != null) {
            eventTime.b.b(eventTime.d!!.a).toString()
        } else {
            ""
        }
        var windowPeriod = "window=${eventTime.c}"
        if (eventTime.d != null) {
            windowPeriod += ", period=$period"
            // The ad group and ad index are added only when eventTime.d.b() is true, giving text
            // like "window=0, period=..., adGroup=1, ad=0".
            if (eventTime.d!!.b()) {
                windowPeriod += ", adGroup=${eventTime.d!!.b}"
                windowPeriod += ", ad=" + eventTime.d!!.c
            }
        }
        // The offset is measured from the latest time loading began, e.g. a=12500 with a start of
        // 10000 gives "2,5".
        val realtime = formatSeconds(eventTime.a - playStartRealtime)
        // An unset eventTime.e produces "?" instead of a number, because formatSeconds checks for
        // that marker value.
        val extra = formatSeconds(eventTime.e)
        super.M(eventTime, reason)
    }

    override fun N(eventTime: b_2.a_2, error: g0_2) {
        super.N(eventTime, error)
    }

    override fun O(eventTime: b_2.a_2, counters: o_2) {
        super.O(eventTime, counters)
    }

    override fun R(eventTime: b_2.a_2, value: Int) {
        super.R(eventTime, value)
    }

    override fun S(eventTime: b_2.a_2, metadata: d0_2) {
        super.S(eventTime, metadata)
    }

    override fun T(eventTime: b_2.a_2, videoSize: u0_2) {
        super.T(eventTime, videoSize)
    }

    override fun U(eventTime: b_2.a_2, playbackParameters: h0_2) {
        super.U(eventTime, playbackParameters)
    }

    override fun V(eventTime: b_2.a_2, loadEventInfo: x_2, mediaLoadData: a0_2) {
        super.V(eventTime, loadEventInfo, mediaLoadData)
    }

    override fun W(eventTime: b_2.a_2, error: Exception) {
        super.W(eventTime, error)
    }

    override fun Z(eventTime: b_2.a_2, mediaLoadData: a0_2) {
        super.Z(eventTime, mediaLoadData)
    }

    override fun a(eventTime: b_2.a_2, mediaLoadData: a0_2) {
        super.a(eventTime, mediaLoadData)
    }

    override fun b(eventTime: b_2.a_2, volume: Float) {
        super.b(eventTime, volume)
    }

    override fun b0(eventTime: b_2.a_2, loadEventInfo: x_2, mediaLoadData: a0_2, error: IOException, wasCanceled: Boolean) {
        super.b0(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled)
    }

    override fun c(eventTime: b_2.a_2, width: Int, height: Int) {
        super.c(eventTime, width, height)
    }

    override fun c0(eventTime: b_2.a_2, timestampMs: Long) {
        super.c0(eventTime, timestampMs)
    }

    override fun d(eventTime: b_2.a_2, reason: Int) {
        super.d(eventTime, reason)
    }

    override fun e(eventTime: b_2.a_2) {
        super.e(eventTime)
    }

    override fun e0(eventTime: b_2.a_2, reason: Int) {
        super.e0(eventTime, reason)
    }

    override fun g0(eventTime: b_2.a_2) {
        super.g0(eventTime)
    }

    override fun h(eventTime: b_2.a_2, playWhenReady: Boolean, reason: Int) {
        super.h(eventTime, playWhenReady, reason)
    }

    override fun i(eventTime: b_2.a_2, mediaMetadata: c0_2) {
        super.i(eventTime, mediaMetadata)
    }

    override fun i0(eventTime: b_2.a_2, loadEventInfo: x_2, mediaLoadData: a0_2) {
        super.i0(eventTime, loadEventInfo, mediaLoadData)
    }


    override fun j(eventTime: b_2.a_2, audioSinkError: Exception) {
        super.j(eventTime, audioSinkError)
    }

    override fun k(eventTime: b_2.a_2, mediaItem: c4.a0_2?, reason: Int) {
        super.k(eventTime, mediaItem, reason)
    }

    override fun k0(eventTime: b_2.a_2, decoderName: String) {
        super.k0(eventTime, decoderName)
    }

    override fun l(eventTime: b_2.a_2) {
        super.l(eventTime)
    }

    override fun m(eventTime: b_2.a_2, isLoading: Boolean) {
        super.m(eventTime, isLoading)
    }

    override fun m0(eventTime: b_2.a_2, counters: o_2) {
        super.m0(eventTime, counters)
    }

    override fun n(eventTime: b_2.a_2) {
        super.n(eventTime)
    }

    override fun n0(eventTime: b_2.a_2, bufferSize: Int, bufferDurationMs: Long) {
        super.n0(eventTime, bufferSize, bufferDurationMs)
    }

    /**
     * Ad events are received but nothing is done with them.
     */
    override fun onAdEvent(adEvent: AdEvent) {
    }

    override fun p0(eventTime: b_2.a_2, decoderName: String) {
        super.p0(eventTime, decoderName)
    }

    /**
     * super runs first, then the reference time is reset only when loading begins. Loading
     * stopping keeps the previous start time.
     */
    override fun q0(eventTime: b_2.a_2, isLoading: Boolean) {
        super.q0(eventTime, isLoading)

        if (isLoading) {
            // Every later offset computed in M counts from this moment.
            playStartRealtime = SystemClock.elapsedRealtime()
        }
    }

    override fun r(eventTime: b_2.a_2, state: Int) {
        super.r(eventTime, state)
    }

    override fun r0(eventTime: b_2.a_2, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
        super.r0(eventTime, totalLoadTimeMs, totalBytesLoaded, bitrateEstimate)
    }

    /**
     * Walks every format of every track group, but reads metadata only for formats whose e is
     * nonzero.
     */
    override fun s(eventTime: b_2.a_2, tracks: q0_2) {
        super.s(eventTime, tracks)

        val trackGroupCount = tracks.a().size
        for (groupIndex in 0..<trackGroupCount) {
            val trackGroup = tracks.a().get(groupIndex) as q0_2.a_2
            // The inner bound is the group's format count, so an empty group is skipped.
            for (trackIndex in 0..<trackGroup.a().a) {
                val format: w_2 = trackGroup.a().a(trackIndex)
                if (format.e != 0) {
                    val metadata = trackGroup.a().a(trackIndex).k
                }
            }
        }
    }

    override fun s0(eventTime: b_2.a_2, timestampMs: Long, audioSessionId: Int) {
        super.s0(eventTime, timestampMs, audioSessionId)
    }

    override fun t(eventTime: b_2.a_2, skipSilenceEnabled: Boolean) {
        super.t(eventTime, skipSilenceEnabled)
    }

    override fun t0(eventTime: b_2.a_2, format: w_2, decoderReuseEvaluation: p_2?) {
        super.t0(eventTime, format, decoderReuseEvaluation)
    }

    override fun v(eventTime: b_2.a_2, oldPosition: i0_2.e_2, newPosition: i0_2.e_2, reason: Int) {
        super.v(eventTime, oldPosition, newPosition, reason)
    }

    override fun v0(eventTime: b_2.a_2, shuffleModeEnabled: Boolean) {
        super.v0(eventTime, shuffleModeEnabled)
    }

    override fun w(eventTime: b_2.a_2, loadEventInfo: x_2, mediaLoadData: a0_2) {
        super.w(eventTime, loadEventInfo, mediaLoadData)
    }

    override fun x(eventTime: b_2.a_2, format: w_2, decoderReuseEvaluation: p_2?) {
        super.x(eventTime, format, decoderReuseEvaluation)
    }

    override fun x0(eventTime: b_2.a_2, audioCodecError: Exception) {
        super.x0(eventTime, audioCodecError)
    }

    override fun y(eventTime: b_2.a_2, counters: o_2) {
        super.y(eventTime, counters)
    }

    override fun y0(eventTime: b_2.a_2) {
        super.y0(eventTime)
    }

    override fun z(eventTime: b_2.a_2, videoCodecError: Exception) {
        super.z(eventTime, videoCodecError)
    }

    override fun z0(eventTime: b_2.a_2, output: Any, renderTimeMs: Long) {
        super.z0(eventTime, output, renderTimeMs)
    }
}
