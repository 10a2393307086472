/*
 * Tracks Google Cast state for the app. isConnected asks the shared CastContext on every call,
 * while session and isAvailable are cached values that change only through onSessionStarted and
 * refreshAvailability. Both cached fields are volatile, so a write on one thread is seen by
 * readers on others. getInstance returns the one CastManager held by the application's
 * AppContainer.
 */
package cast

import android.app.Activity
import android.content.Context
import app.BaseApplication
import app.core.AppContainer
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState

/**
 * The app's view of Google Cast: whether a receiver is in range and whether a cast session is
 * connected. The main activity reports each session that starts.
 */
class CastManager(private val context: Context) {

    /** The last session the main activity reported as started. */
    @Volatile
    var session: CastSession? = null
        private set

    /** False until the cast state was read with a receiver in range. */
    @Volatile
    var isAvailable: Boolean = false
        private set

    fun isConnected(): Boolean =
        CastContext.getSharedInstance()?.sessionManager?.currentCastSession?.isConnected == true

    fun onSessionStarted(session: CastSession) {
        this.session = session
    }

    fun refreshAvailability() {
        // With no shared CastContext the state counts as no devices, so isAvailable becomes false.
        val state = CastContext.getSharedInstance()?.castState ?: CastState.NO_DEVICES_AVAILABLE
        isAvailable = state != CastState.NO_DEVICES_AVAILABLE
    }

    companion object {
        @JvmStatic
        fun getInstance(activity: Activity): CastManager =
            ((activity.application as BaseApplication).getAppComponent() as AppContainer).castManager
    }
}
