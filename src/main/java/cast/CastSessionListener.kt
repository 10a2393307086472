package cast

import com.google.android.gms.cast.framework.e_2
import com.google.android.gms.cast.framework.v_2
import com.google.android.gms.cast.framework.x_2

/**
 * Maps the framework's session callbacks onto two events, connected and disconnected, casting each
 * session to e_2.
 */
internal abstract class CastSessionListener : x_2<v_2> {

    companion object {
        private val LOGGER = e20.e_2.k(CastSessionListener::class.java)
    }

    abstract fun onSessionConnected(session: e_2)

    abstract fun onSessionDisconnected(session: e_2)

    /**
     * An ended session counts as disconnected whatever the error code.
     */
    fun handleSessionEnded(session: e_2, error: Int) {
        onSessionDisconnected(session)
    }

    fun handleSessionEnding(session: e_2) {
    }

    /**
     * A failed resume is treated like an end, so listeners see a disconnect.
     */
    fun handleResumeFailed(session: e_2, error: Int) {
        onSessionDisconnected(session)
    }

    /**
     * Resume reports a connection whether or not the session was suspended.
     */
    fun handleResumed(session: e_2, wasSuspended: Boolean) {
        onSessionConnected(session)
    }

    fun handleResuming(session: e_2, sessionId: String) {
    }

    /**
     * A failed start reports nothing, so a prior connected event from starting is not followed by
     * a disconnect here.
     */
    fun handleStartFailed(session: e_2, error: Int) {
    }

    fun handleStarted(session: e_2, sessionId: String) {
        onSessionConnected(session)
    }

    /**
     * Connected fires already on starting, so a normal start calls onSessionConnected twice.
     */
    fun handleStarting(session: e_2) {
        onSessionConnected(session)
    }

    fun handleSuspended(session: e_2, reason: Int) {
    }

    /**
     * The cast throws if the framework passes a session that is not an e_2.
     */
    override fun onSessionEnded(session: v_2, error: Int) =
            handleSessionEnded(session as e_2, error)

    override fun onSessionEnding(session: v_2) =
            handleSessionEnding(session as e_2)

    override fun onSessionResumeFailed(session: v_2, error: Int) =
            handleResumeFailed(session as e_2, error)

    override fun onSessionResumed(session: v_2, wasSuspended: Boolean) =
            handleResumed(session as e_2, wasSuspended)

    override fun onSessionResuming(session: v_2, sessionId: String) =
            handleResuming(session as e_2, sessionId)

    override fun onSessionStartFailed(session: v_2, error: Int) =
            handleStartFailed(session as e_2, error)

    override fun onSessionStarted(session: v_2, sessionId: String) =
            handleStarted(session as e_2, sessionId)

    override fun onSessionStarting(session: v_2) =
            handleStarting(session as e_2)

    override fun onSessionSuspended(session: v_2, reason: Int) =
            handleSuspended(session as e_2, reason)
}
