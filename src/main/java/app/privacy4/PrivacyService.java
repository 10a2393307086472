/*
 * Declares privacy operations in Kotlin coroutine form. Each method taking a Continuation returns
 * either its result or the coroutine suspension marker, and in the latter case the result arrives
 * later through the continuation. DefaultImpls fills in the default for the value argument of
 * submitParcours before delegating to the service.
 */
package app.privacy4;

import com.dalrera.android.services.common.api.data.DataResult;
import com.dalrera.android.services.privacy.model.PrivacyDataAnswer;
import com.dalrera.android.services.privacy.model.PrivacyDataResponse;
import com.dalrera.android.services.privacy.model.PrivacyParcours;
import com.dalrera.android.services.privacy.model.PrivacySession;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface PrivacyService {
    Object initialize(Continuation continuation);

    Object recordSessionTime(PrivacySession session, Continuation continuation);

    String getPrivacyPolicyUrl();

    Object isUserEnabled(PrivacySession session, Continuation<? super Boolean> continuation);

    String getVendorListUrl();

    Object submitParcours(PrivacySession session, PrivacyParcours parcours, boolean flag, Long value, Continuation<? super DataResult<PrivacyDataResponse>> continuation);

    Object submitDataAnswer(PrivacySession session, PrivacyDataAnswer answer, Continuation<? super DataResult<Unit>> continuation);

    Object clearSession(Continuation continuation);

    abstract class DefaultImpls {
        /**
         * Only bit 8 of mask is read. When it is set, value becomes null; otherwise the caller's
         * value is kept, so mask 8 with value 5 passes null while mask 0 passes 5. A non-null
         * superCall is rejected with UnsupportedOperationException before any delegation.
         */
        public static Object submitParcours(app.privacy4.PrivacyService service, PrivacySession session, PrivacyParcours parcours, boolean flag, Long value, Continuation<? super DataResult<PrivacyDataResponse>> continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: submitParcours");
            } else {
                if ((mask & 8) != 0) {
                    value = null;
                }

                return service.submitParcours(session, parcours, flag, value, continuation);
            }
        }
    }
}
