/*
 * Stand-in for FreeWheel's ad manager (the FreeWheel SDK, which no registry here serves): the one
 * instance per process the app creates at start. It holds the application context and serves no ad.
 */
package tv.freewheel.ad

import android.content.Context

class AdManager private constructor(val context: Context) {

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
