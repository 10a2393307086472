/*
 * Stand-in for Media3's Cronet data source (androidx.media3:media3-datasource-cronet) and the
 * Cronet engine it needs, which the registry does not serve. No Cronet provider exists here, so
 * buildCronetEngine answers null, as the real one does on a device without Cronet, and the player
 * falls back to its native HTTP stack.
 */
package androidx.media3.datasource.cronet

import android.content.Context
import androidx.media3.datasource.TransferListener
import org.chromium.net.CronetEngine
import java.util.concurrent.Executor

object CronetUtil {
    @JvmStatic
    fun buildCronetEngine(context: Context, userAgent: String?, preferGooglePlayServices: Boolean): CronetEngine? = null
}

class CronetDataSource private constructor() {
    class Factory(private val cronetEngine: CronetEngine, private val executor: Executor) :
        androidx.media3.datasource.HttpDataSource.Factory {
        private var transferListener: TransferListener? = null

        fun setTransferListener(transferListener: TransferListener?): Factory = apply { this.transferListener = transferListener }

        override fun setDefaultRequestProperties(defaultRequestProperties: Map<String, String>): Factory = this

        /**
         * Always throws in this stub, where Media3 returns a Cronet-backed HTTP data source;
         * request properties set above are dropped.
         */
        override fun createDataSource(): androidx.media3.datasource.HttpDataSource =
            throw UnsupportedOperationException("Cronet is not available in this build")
    }
}
