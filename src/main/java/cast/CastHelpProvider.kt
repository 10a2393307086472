package cast

import android.content.Context
import android.content.IntentFilter
import androidx.mediarouter.media.h0_2
import androidx.mediarouter.media.i0_2
import androidx.mediarouter.media.j0_2
import androidx.mediarouter.media.k0_2
import app.res.R

internal class CastHelpProvider(context: Context) : j0_2(context) {

    companion object {
        /**
         * The help route carries only this category.
         */
        private var helpFilters = listOf(IntentFilter().apply {
            addCategory("CAST_HELP_CATEGORY")
        })

        private val LOGGER = e20.e_2.k(CastHelpProvider::class.java)
    }

    /**
     * No controller is offered for any route id, so the help entry cannot be connected to.
     */
    override fun s(routeId: String): j0_2.e_2? {
        return null
    }

    /**
     * A help route is published only when the request has a selector; a null request publishes
     * nothing.
     */
    override fun u(discoveryRequest: i0_2?) {
        discoveryRequest?.c()?.let {
            w(k0_2.a_2()
                    .a(h0_2.a_2(
                            "CAST_HELP_ID",
                            n().getString(R.string.cast_help))
                            .k("NO_CAST_DEVICE_IN_RANGE")
                            .m(false)
                            .l(100)
                            .b(helpFilters)
                            .e())
                    .c())
        }
    }
}
