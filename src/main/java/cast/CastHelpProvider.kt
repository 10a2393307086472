/*
 * Publishes one disabled help route whenever a discovery request carrying a selector arrives, so
 * route pickers have an entry to show when no device is found. The route cannot be controlled.
 */
package cast

import android.content.Context
import android.content.IntentFilter
import androidx.mediarouter.media.MediaRouteDescriptor
import androidx.mediarouter.media.MediaRouteDiscoveryRequest
import androidx.mediarouter.media.MediaRouteProvider
import androidx.mediarouter.media.MediaRouteProviderDescriptor
import app.res.R

internal class CastHelpProvider(context: Context) : MediaRouteProvider(context) {

    companion object {
        /**
         * Single intent filter with the help category, attached as the placeholder route's control
         * filters.
         */
        private var helpFilters = listOf(IntentFilter().apply {
            addCategory("CAST_HELP_CATEGORY")
        })

        private val LOGGER = org.slf4j.LoggerFactory.getLogger(CastHelpProvider::class.java)
    }

    /**
     * Returns null for every route id, so selecting the help route yields no controller.
     */
    override fun onCreateRouteController(routeId: String): MediaRouteProvider.RouteController? {
        return null
    }

    override fun onDiscoveryRequestChanged(discoveryRequest: MediaRouteDiscoveryRequest?) {
        // A null request or selector leaves the last published descriptor in place; the descriptor
        // itself never depends on the selector's contents.
        discoveryRequest?.selector?.let {
            setDescriptor(MediaRouteProviderDescriptor.Builder()
                    .addRoute(MediaRouteDescriptor.Builder(
                            "CAST_HELP_ID",
                            context.getString(R.string.cast_help))
                            .setDescription("NO_CAST_DEVICE_IN_RANGE")
                            .setEnabled(false)
                            .setDeviceType(100)
                            .addControlFilters(helpFilters)
                            .build())
                    .build())
        }
    }
}
