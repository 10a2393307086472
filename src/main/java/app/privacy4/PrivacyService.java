package app.privacy4;

import com.dalrera.android.services.privacy.model.PrivacyDataAnswer;
import com.dalrera.android.services.privacy.model.PrivacyParcours;
import com.dalrera.android.services.privacy.model.PrivacySession;

import kotlin.coroutines.Continuation;

public interface PrivacyService {
    Object getConfiguration(Continuation continuation);

    Object sendSession(PrivacySession session, Continuation continuation);

    String getBaseUrl();

    Object loadSession(PrivacySession session, Continuation continuation);

    String getApiKey();

    Object getPrivacy(PrivacySession session, PrivacyParcours parcours, boolean flag, Long value, Continuation continuation);

    Object submitAnswer(PrivacySession session, PrivacyDataAnswer answer, Continuation continuation);

    abstract class DefaultImpls {
        /**
         * Fills in omitted arguments: mask bit 8 marks value, which then becomes null. Mask 8
         * drops any value passed in, mask 0 keeps it, and other bits change nothing.
         */
        public static Object getPrivacy(app.privacy4.PrivacyService service, PrivacySession session, PrivacyParcours parcours, boolean flag, Long value, Continuation continuation, int mask, Object superCall) {
            // A non-null superCall is always rejected, never dispatched.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPrivacy");
            } else {
                if ((mask & 8) != 0) {
                    value = null;
                }

                return service.getPrivacy(session, parcours, flag, value, continuation);
            }
        }
    }
}
