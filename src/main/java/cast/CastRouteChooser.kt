/*
 * Route chooser dialog limited to live video and remote playback routes that hides connected
 * routes and collapses routes whose ids differ only by a Cast provider prefix.
 */
package cast

import android.content.Context
import androidx.mediarouter.app.MediaRouteChooserDialog
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter

internal class CastRouteChooser(context: Context, theme: Int) : MediaRouteChooserDialog(context, theme) {

    companion object {
        private val LOGGER = org.slf4j.LoggerFactory.getLogger(CastRouteChooser::class.java)
    }

    init {
        setRouteSelector(MediaRouteSelector.Builder()
                .addControlCategory("android.media.intent.category.LIVE_VIDEO")
                .addControlCategory("android.media.intent.category.REMOTE_PLAYBACK")
                .build())
    }

    /**
     * Connected routes are rejected before the base check runs.
     */
    override fun onFilterRoute(route: MediaRouter.RouteInfo): Boolean {
        return route.connectionState != MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTED && super.onFilterRoute(route)
    }

    // Walks backwards, dropping rejected routes and every later route whose normalized id is already listed.
    override fun onFilterRoutes(routes: MutableList<MediaRouter.RouteInfo?>) {
        (routes.lastIndex downTo 0).forEach { index ->
            routes[index]?.let { media ->
                if (onFilterRoute(media)) {
                    // The count spans the whole list, including lower indices not yet visited. For
                    // example, with an accepted A' at index 1 and a rejected A at index 0 sharing
                    // a normalized id, A' is dropped as a duplicate and A as rejected, leaving
                    // neither.
                    if (routes
                                    .filter {
                                        it?.id?.normalizeRouteId() == media.id.normalizeRouteId()
                                    }
                                    .count() > 1) {
                        // Removing while walking downwards leaves the indices still to be visited
                        // unchanged; null entries are never removed.
                        routes.removeAt(index)
                    }
                } else {
                    routes.removeAt(index)
                }
            }
        }
    }
}
