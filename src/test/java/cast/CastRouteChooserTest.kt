/*
 * Builds a media router fed by a stub cast receiver provider and the help provider, runs one
 * discovery pass on the main looper, and hands the resulting route list to the app's chooser
 * filter. The filter works in place on the list it is given: the connected receiver and the
 * disabled help entry are removed, and only the idle receiver in range is left.
 */
package cast

import android.os.Looper
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import org.robolectric.RuntimeEnvironment
import android.view.ContextThemeWrapper
import app.res.R
import app.res.ThemeResIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.CastReceiver

/** The cast button's route list: receivers in range plus the help entry, filtered by the app's chooser. */
@RunWith(RobolectricTestRunner::class)
class CastRouteChooserTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * MediaRouter keeps one instance per process; without this reset, the providers that scan adds
     * would stay registered into the next test.
     */
    @After
    fun forgetRoutes() = MediaRouter.resetGlobalRouter()

    /**
     * Returns a mutable copy because onFilterRoutes removes entries from the list it receives.
     */
    private fun scan(vararg devices: CastReceiver.Device): MutableList<MediaRouter.RouteInfo?> {
        val router = MediaRouter.getInstance(context)
        router.addProvider(CastReceiver(context).apply { this.devices += devices })
        router.addProvider(CastHelpProvider(context))
        val selector = MediaRouteSelector.Builder()
            .addControlCategory("android.media.intent.category.REMOTE_PLAYBACK")
            .addControlCategory("CAST_HELP_CATEGORY")
            .build()
        // A callback with no overrides is enough: the discovery flag is what makes the providers
        // publish their routes.
        router.addCallback(selector, object : MediaRouter.Callback() {}, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY)
        // Provider descriptors arrive as main-looper messages, so the routes only appear once the
        // looper is drained.
        shadowOf(Looper.getMainLooper()).idle()
        return router.routes.toMutableList()
    }

    @Test
    fun chooserListsReceiversInRangeButNotTheConnectedOneNorTheHelpEntry() {
        val routes = scan(
            CastReceiver.Device("living-room", "Living room TV"),
            CastReceiver.Device("bedroom", "Bedroom TV", connectionState = 2)
        )
        // The help provider publishes its entry for a scan, disabled.
        val help = routes.single { it?.name == "Aide pour Cast" }!!
        assertFalse(help.isEnabled)

        CastRouteChooser(ContextThemeWrapper(context, R.style.Theme_AppCompat_Light), ThemeResIds.chooserDialogTheme).onFilterRoutes(routes)

        // Bedroom TV, whose connectionState is 2, is dropped together with the help entry.
        assertEquals(listOf("Living room TV"), routes.map { it?.name })
    }
}
