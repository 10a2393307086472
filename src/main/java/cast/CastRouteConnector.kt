package cast

import android.content.Context
import androidx.mediarouter.media.i0_2
import androidx.mediarouter.media.j0_2
import androidx.mediarouter.media.n0_2
import com.google.android.gms.cast.framework.b_2
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication

internal class CastRouteConnector(context: Context) : j0_2(context) {

    companion object {
        private val LOGGER = e20.e_2.k(CastRouteConnector::class.java)
    }

    private val application = (context as RmcBfmPlayApplication).appServices

    private val deviceName: String by lazy { application.getBrandName() }

    // Sets the receiver application id, then selects the currently selected route again.
    private fun selectCurrentRoute() {
        with(n0_2.k(n())) {
            // Nothing happens unless the selected route's f() is 1.
            if (o().f() == 1) {
                with(
                    n().indexOfFirst {
                        it.m() == this.o().m()
                    }
                ) {
                    // Every branch does the same work, setting the brand name before selecting the
                    // route.
                    when (o().m()) {
                        "bouygtel4k" -> {
                            // When the cast context is unavailable, the name is skipped but the
                            // route is still selected.
                            with(b_2.f()) {
                                this?.j(deviceName)
                            }

                            // If no route matched, the index is -1 and this lookup throws.
                            w(n()[this])
                        }
                        "Freebox Player POP" -> {
                            with(b_2.f()) {
                                this?.j(deviceName)
                            }

                            w(n()[this])
                        }
                        else -> {
                            with(b_2.f()) {
                                this?.j(deviceName)
                            }

                            w(n()[this])
                        }
                    }
                }
            }
        }
    }

    override fun u(discoveryRequest: i0_2?) {
        // Reselection runs only for discovery requests carrying a selector.
        discoveryRequest?.c()?.let {
            selectCurrentRoute()
        }
    }
}
