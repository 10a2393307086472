/*
 * Reacts to discovery requests by finishing a pending connection. When the selected route is still
 * connecting, it sets the receiver application id on the shared cast context and then selects that
 * route again by name. The id comes from the application component and is read lazily once.
 */
package cast

import android.content.Context
import androidx.mediarouter.media.MediaRouteDiscoveryRequest
import androidx.mediarouter.media.MediaRouteProvider
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.framework.CastContext
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication

internal class CastRouteConnector(context: Context) : MediaRouteProvider(context) {

    companion object {
        private val LOGGER = org.slf4j.LoggerFactory.getLogger(CastRouteConnector::class.java)
    }

    /**
     * Fails with a ClassCastException if the provider is built with any context other than the
     * application class.
     */
    private val application = (context as RmcBfmPlayApplication).appComponent

    /**
     * Fetched on first use and cached for the provider's lifetime.
     */
    private val deviceName: String by lazy { application.getCastReceiverApplicationId() }

    // Sets the receiver application id, then selects the currently selected route again.
    private fun selectCurrentRoute() {
        with(MediaRouter.getInstance(context)) {
            // Nothing happens unless the selected route is connecting.
            if (selectedRoute.connectionState == MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTING) {
                // Inside this block `this` is the index of the first route whose name matches the
                // selected route, so a different route with the same name can be the one selected.
                with(
                    routes.indexOfFirst {
                        it.name == this.selectedRoute.name
                    }
                ) {
                    // All three branches set the same id and select the same index, so the route
                    // name does not change the result.
                    when (selectedRoute.name) {
                        "bouygtel4k" -> {
                            with(CastContext.getSharedInstance()) {
                                // With no shared cast context the id is not set, but the route is
                                // still selected.
                                this?.setReceiverApplicationId(deviceName)
                            }

                            selectRoute(routes[this])
                        }
                        "Freebox Player POP" -> {
                            with(CastContext.getSharedInstance()) {
                                this?.setReceiverApplicationId(deviceName)
                            }

                            selectRoute(routes[this])
                        }
                        else -> {
                            with(CastContext.getSharedInstance()) {
                                this?.setReceiverApplicationId(deviceName)
                            }

                            selectRoute(routes[this])
                        }
                    }
                }
            }
        }
    }

    override fun onDiscoveryRequestChanged(discoveryRequest: MediaRouteDiscoveryRequest?) {
        // A null request or selector skips reselection.
        discoveryRequest?.selector?.let {
            selectCurrentRoute()
        }
    }
}
