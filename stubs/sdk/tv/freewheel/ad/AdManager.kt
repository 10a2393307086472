/*
 * Stand-in for FreeWheel's ad manager (the FreeWheel SDK, which no registry here serves): the one
 * instance per process the app creates at start. It holds the application context and the network
 * the ad requests set, and serves no ad.
 */
package tv.freewheel.ad

import android.content.Context
import tv.freewheel.ad.interfaces.IAdManager

class AdManager private constructor(val context: Context) : IAdManager {

    var networkId = 0
        private set

    override fun setNetwork(networkId: Int) {
        this.networkId = networkId
    }

    companion object {
        @Volatile
        private var instance: AdManager? = null

        @JvmStatic
        fun getInstance(context: Context): AdManager =
            instance ?: synchronized(this) {
                instance ?: AdManager(context.applicationContext).also { instance = it }
            }
    }
}
