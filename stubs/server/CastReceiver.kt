/*
 * Stand-in for Google Cast receivers in range (devices, which can't be had here): a media route provider
 * that publishes receiver routes as a device scan would, for the app's route chooser and help provider to
 * list and filter. Each route also takes the Cast categories (receiver application ids) the scan asks for,
 * as a Cast device runs any receiver application. The Cast module stand-in (CastFramework.kt) scans for the
 * receivers of data/cast/receivers.json. It plays nothing.
 */
package stubs.server

import android.content.Context
import android.content.IntentFilter
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteDescriptor
import androidx.mediarouter.media.MediaRouteDiscoveryRequest
import androidx.mediarouter.media.MediaRouteProvider
import androidx.mediarouter.media.MediaRouteProviderDescriptor
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.framework.CastContext
import org.robolectric.shadow.api.Shadow

class CastReceiver(context: Context) : MediaRouteProvider(context) {

    /**
     * A receiver in range: [id], its name, its connection state (0 disconnected, 1 connecting, 2 connected), and the
     * title of what another sender cast there and it still plays, if any.
     */
    data class Device(val id: String, val name: String, val connectionState: Int = 0, val playing: String? = null)

    val devices = mutableListOf<Device>()

    override fun onDiscoveryRequestChanged(request: MediaRouteDiscoveryRequest?) {
        // Receivers are only reported while someone scans.
        if (request == null) return
        val remotePlayback = listOf(IntentFilter().apply {
            addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
            addCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO)
            request.selector.controlCategories.filter { it.startsWith(CAST_CATEGORY) }.forEach { addCategory(it) }
        })
        setDescriptor(MediaRouteProviderDescriptor.Builder().apply {
            devices.forEach {
                addRoute(MediaRouteDescriptor.Builder(it.id, it.name)
                    .setDeviceType(MediaRouter_DEVICE_TYPE_TV)
                    .setConnectionState(it.connectionState)
                    .addControlFilters(remotePlayback)
                    .build())
            }
        }.build())
    }

    /**
     * Only onSelect is overridden: unselecting, volume and release keep RouteController's empty
     * defaults, so nothing here ends a session or changes volume, unlike a Cast device's route,
     * which handles them.
     */
    override fun onCreateRouteController(routeId: String): RouteController? =
        devices.firstOrNull { it.id == routeId }?.let { device -> object : RouteController() {
            // The Cast module hears its receiver's route selected and starts the session.
            override fun onSelect() {
                val route = MediaRouter.getInstance(context).routes.firstOrNull { it.name == device.name } ?: return
                CastContext.getSharedInstance()?.let { Shadow.extract<ShadowSessionManager>(it.sessionManager).selected(route) }
            }
        } }

    companion object {
        private const val MediaRouter_DEVICE_TYPE_TV = 1
        private const val CAST_CATEGORY = "com.google.android.gms.cast.CATEGORY_CAST"

        /** The receivers in range of this device (data/cast/receivers.json). */
        fun inRange(): List<Device> = com.google.gson.Gson().fromJson(LocalBackend.data("cast/receivers.json").readText(), Array<Device>::class.java).toList()
    }
}
