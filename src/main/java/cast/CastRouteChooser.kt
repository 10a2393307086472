package cast

import android.content.Context
import androidx.mediarouter.app.d_2
import androidx.mediarouter.media.m0_2
import androidx.mediarouter.media.n0_2

internal class CastRouteChooser(context: Context, theme: Int) : d_2(context, theme) {

    companion object {
        private val LOGGER = e20.e_2.k(CastRouteChooser::class.java)
    }

    init {
        s(m0_2.a_2()
                .b("android.media.intent.category.LIVE_VIDEO")
                .b("android.media.intent.category.REMOTE_PLAYBACK")
                .d())
    }

    /**
     * Routes whose f() is 2 are rejected before the base check runs.
     */
    override fun o(route: n0_2.g_2): Boolean {
        return route.f() != 2 && super.o(route)
    }

    // Walks backwards, dropping rejected routes and every later route whose normalized id is already listed.
    override fun p(routes: MutableList<n0_2.g_2?>) {
        (routes.lastIndex downTo 0).forEach { index ->
            routes[index]?.let { media ->
                if (o(media)) {
                    // A kept route is removed when another entry shares its normalized id, so only
                    // the earliest duplicate survives.
                    if (routes
                                    .filter {
                                        it?.k()?.normalizeRouteId() == media.k().normalizeRouteId()
                                    }
                                    .count() > 1) {
                        // Removing at the current index is safe because iteration runs backwards
                        // and earlier indices stay unchanged.
                        routes.removeAt(index)
                    }
                } else {
                    // Null entries are skipped and stay in the list.
                    routes.removeAt(index)
                }
            }
        }
    }
}
