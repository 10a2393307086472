package app.styles

import a5.a0_2
import a5.x_2
import c4.u0_2
import c4.w_2
import e20.c_2
import e20.e_2
import l4.p_2
import m4.b_2
import java.lang.ref.SoftReference

/**
 * Player event forwarder
 */
class PlayerEventForwarder(exoPlayerQS: PlaybackStats) : b_2 {
    /**
     * Held softly so this forwarder never keeps the stats object alive; every callback does
     * nothing once it has been cleared.
     */
    private val qosRef: SoftReference<PlaybackStats> = SoftReference<PlaybackStats>(exoPlayerQS)

    override fun T(eventTime: b_2.a_2, videoSize: u0_2) {
        this.qosRef.get()?.setVideoSize(videoSize.a, videoSize.b)
    }

    override fun n0(eventTime: b_2.a_2, droppedFrames: Int, elapsedMs: Long) {
        this.qosRef.get()?.setFrameCounts(droppedFrames, elapsedMs)
    }

    override fun t0(eventTime: b_2.a_2, format: w_2, decoderReuseEvaluation: p_2?) {
        this.qosRef.get()?.setAudioCodec(format.j)
    }

    /**
     * Elapsed time is only recorded when the load data carries a set time; the unset marker would
     * otherwise be passed through as a real value.
     */
    override fun w(eventTime: b_2.a_2, loadEventInfo: x_2, mediaLoadData: a0_2) {
        // -9223372036854775807L marks an unset time
        if (mediaLoadData.f != -9223372036854775807L) {
            this.qosRef.get()?.setElapsedTime(mediaLoadData.f, mediaLoadData.g)
        }
    }

    override fun x(eventTime: b_2.a_2, format: w_2, decoderReuseEvaluation: p_2?) {
        this.qosRef.get()?.setVideoCodec(format.j)
    }

    /**
     * Each rendered-output event restarts the elapsed measurement.
     */
    override fun z0(eventTime: b_2.a_2, output: Any, renderTimeMs: Long) {
        this.qosRef.get()?.resetElapsed()
    }

    companion object {
        private val logger: c_2 = e_2.k(PlayerEventForwarder::class.java)
    }
}
