/*
 * Session manager listener that closes the activity once its session has ended. Every other
 * callback only casts its session to CastSession and does nothing else, so starting, resuming,
 * suspending or failed sessions leave the activity open.
 */
package cast.ui;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;

final class SessionListener implements SessionManagerListener {
    final ExpandedActivity activity;

    SessionListener(ExpandedActivity activity, SessionListenerKey key) {
        this.activity = activity;
    }

    @Override
    public final void onSessionEnded(Session session, int e) {
        // The cast throws ClassCastException for a session that is not a CastSession, and then the
        // activity is not finished.
        CastSession castSession = (CastSession)session;
        // The activity finishes whatever the error code is, so normal and failed endings both
        // close it.
        activity.finish();
    }

    @Override
    public final void onSessionEnding(Session session) {
        CastSession castSession = (CastSession)session;
    }

    @Override
    public final void onSessionResumeFailed(Session session, int e) {
        CastSession castSession = (CastSession)session;
    }

    @Override
    public final void onSessionResumed(Session session, boolean wasSuspended) {
        CastSession castSession = (CastSession)session;
    }

    @Override
    public final void onSessionResuming(Session session, String sessionId) {
        CastSession castSession = (CastSession)session;
    }

    @Override
    public final void onSessionStartFailed(Session session, int e) {
        CastSession castSession = (CastSession)session;
    }

    @Override
    public final void onSessionStarted(Session session, String sessionId) {
        CastSession castSession = (CastSession)session;
    }

    @Override
    public final void onSessionStarting(Session session) {
        CastSession castSession = (CastSession)session;
    }

    @Override
    public final void onSessionSuspended(Session session, int reason) {
        // A suspension keeps the activity open; only onSessionEnded finishes it.
        CastSession castSession = (CastSession)session;
    }
}
