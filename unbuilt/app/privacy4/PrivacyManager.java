/*
 * Declares a contract exposing an HTTP client, a report callback, preferences and a group locker,
 * plus submission of a privacy session through a coroutine continuation.
 */
package app.privacy4;

import com.dalrera.android.services.privacy.model.PrivacySession;

import app.lock.GroupLocker;
import app.report.callback.Preferences;
import app.report.callback.ReportCallback;
import okhttp3.OkHttpClient;
import kotlin.coroutines.Continuation;

/**
 * submitSession returns Object, so callers must cast whatever it yields.
 */
public interface PrivacyManager {
    ReportCallback getSettings();

    OkHttpClient getRepository();

    Preferences getStorage();

    /**
     * By Kotlin coroutine convention, the return may be a suspension marker, with the real result
     * delivered later through the continuation.
     */
    Object submitSession(PrivacySession session, Continuation continuation);

    GroupLocker getTracker();
}
