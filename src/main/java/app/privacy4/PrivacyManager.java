package app.privacy4;

import com.dalrera.android.services.privacy.model.PrivacySession;

import app.lock.GroupLocker;
import app.report.callback.Preferences;
import app.report.callback.ReportCallback;
import m10.z_2;
import vx.d_2;

/**
 * submitSession returns Object, so callers must cast whatever it yields.
 */
public interface PrivacyManager {
    ReportCallback getSettings();

    z_2 getRepository();

    Preferences getStorage();

    Object submitSession(PrivacySession session, d_2 continuation);

    GroupLocker getTracker();
}
