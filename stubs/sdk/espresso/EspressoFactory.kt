/*
 * Stand-in for the measurement SDK the app starts as espresso.EspressoFactory; no registry serves it.
 * It keeps the number it is started with and sends nothing.
 */
package espresso

import android.content.Context

class EspressoFactory private constructor() {

    fun initialize(context: Context, siteId: Int) {
        context.getSharedPreferences("espresso", Context.MODE_PRIVATE).edit().putInt("site", siteId).apply()
    }

    companion object {
        private val instance = EspressoFactory()

        @JvmStatic
        fun getInstance() = instance
    }
}
