package evvolix

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import java.io.IOException

/**
 * Forwards each call unchanged to the wrapped loader so it can be used as the b5.a_2 type expected
 * by the media source.
 */
class EvvoLixLoaderAdapter(
    private val evvoLixLoader: t4.d_2
) : b5.a_2 {

    /**
     * Read on every access rather than cached, so it reflects the loader's current container.
     */
    val adDisplayContainer: AdDisplayContainer?
        get() = evvoLixLoader.h()

    /**
     * After this the wrapper must not be reused; EvvoLixLoader drops its reference first.
     */
    fun release() {
        evvoLixLoader.l()
    }

    fun updateContentProgress(videoProgressUpdate: c4.i0_2?) {
        evvoLixLoader.n(videoProgressUpdate)
    }

    fun pause() {
        evvoLixLoader.o()
    }

    override fun b(vararg types: Int) {
        evvoLixLoader.b(*types)
    }

    override fun c(mediaSource: b5.d_2, windowIndex: Int, mediaPeriodIndex: Int) {
        evvoLixLoader.c(mediaSource, windowIndex, mediaPeriodIndex)
    }

    override fun d(mediaSource: b5.d_2, callback: b5.a_2.a_3) {
        evvoLixLoader.d(mediaSource, callback)
    }

    override fun a(
        mediaSource: b5.d_2,
        dataSpec: h4.i_2,
        extra: Any,
        adViewProvider: c4.d_2,
        callback: b5.a_2.a_3
    ) {
        evvoLixLoader.a(
            mediaSource,
            dataSpec, extra, adViewProvider, callback,
        )
    }

    override fun e(mediaSource: b5.d_2, windowIndex: Int, mediaPeriodIndex: Int, error: IOException) {
        evvoLixLoader.e(mediaSource, windowIndex, mediaPeriodIndex, error)
    }

    companion object {
        private val LOG: e20.c_2 = e20.e_2.k(EvvoLixLoaderAdapter::class.java)
    }
}
