/*
 * Subclasses implement only the connected and disconnected events; every framework override casts
 * and forwards to a matching handle method. Starting, started and resumed report connected; ended,
 * start failed and resume failed report disconnected; ending, resuming and suspended report
 * nothing. A successful start therefore reports connected twice, once from starting and once from
 * started.
 */
package cast

import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManagerListener

/**
 * Maps the framework's session callbacks onto two events, connected and disconnected, casting each
 * session to CastSession.
 */
internal abstract class CastSessionListener : SessionManagerListener<Session> {

    companion object {
        private val LOGGER = org.slf4j.LoggerFactory.getLogger(CastSessionListener::class.java)
    }

    abstract fun onSessionConnected(session: CastSession)

    abstract fun onSessionDisconnected(session: CastSession)

    /**
     * The error code is ignored; any end reports a disconnect.
     */
    fun handleSessionEnded(session: CastSession, error: Int) {
        onSessionDisconnected(session)
    }

    /**
     * No event here; the disconnect is reported when the end arrives.
     */
    fun handleSessionEnding(session: CastSession) {
    }

    fun handleResumeFailed(session: CastSession, error: Int) {
        onSessionDisconnected(session)
    }

    /**
     * Reports connected whether or not the session was suspended.
     */
    fun handleResumed(session: CastSession, wasSuspended: Boolean) {
        onSessionConnected(session)
    }

    fun handleResuming(session: CastSession, sessionId: String) {
    }

    /**
     * A failed start is reported as a disconnect, so a prior connected event from starting is
     * followed by a disconnect here.
     */
    fun handleStartFailed(session: CastSession, error: Int) {
        onSessionDisconnected(session)
    }

    fun handleStarted(session: CastSession, sessionId: String) {
        onSessionConnected(session)
    }

    /**
     * Reported before the session is established, so subscribers may see connected before the
     * start succeeds or fails.
     */
    fun handleStarting(session: CastSession) {
        onSessionConnected(session)
    }

    /**
     * No event, so subscribers keep treating a suspended session as connected.
     */
    fun handleSuspended(session: CastSession, reason: Int) {
    }

    /**
     * The cast throws if the framework passes a session that is not an CastSession.
     */
    override fun onSessionEnded(session: Session, error: Int) =
            handleSessionEnded(session as CastSession, error)

    override fun onSessionEnding(session: Session) =
            handleSessionEnding(session as CastSession)

    override fun onSessionResumeFailed(session: Session, error: Int) =
            handleResumeFailed(session as CastSession, error)

    override fun onSessionResumed(session: Session, wasSuspended: Boolean) =
            handleResumed(session as CastSession, wasSuspended)

    override fun onSessionResuming(session: Session, sessionId: String) =
            handleResuming(session as CastSession, sessionId)

    override fun onSessionStartFailed(session: Session, error: Int) =
            handleStartFailed(session as CastSession, error)

    override fun onSessionStarted(session: Session, sessionId: String) =
            handleStarted(session as CastSession, sessionId)

    override fun onSessionStarting(session: Session) =
            handleStarting(session as CastSession)

    override fun onSessionSuspended(session: Session, reason: Int) =
            handleSuspended(session as CastSession, reason)
}
