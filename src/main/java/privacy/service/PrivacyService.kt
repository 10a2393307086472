package privacy.service

import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.privacy.model.PrivacyDataAnswer
import com.dalrera.android.services.privacy.model.PrivacyDataResponse
import com.dalrera.android.services.privacy.model.PrivacyParcours
import com.dalrera.android.services.privacy.model.PrivacySession

/** The consent service the app asks through PrivacyServiceLocator (PrivacyConsentRepository does the work). */
interface PrivacyService {
    fun getSessionId(): String
    fun getDefaultKey(): String
    suspend fun submitParcours(session: PrivacySession, mode: PrivacyParcours?, force: Boolean, gelForRBPMinute: Long? = null): DataResult<PrivacyDataResponse>
    suspend fun submitDataAnswer(session: PrivacySession, answer: PrivacyDataAnswer): DataResult<Unit>
    suspend fun isUserEnabled(session: PrivacySession): Boolean
    suspend fun initialize()
    suspend fun recordSessionTime(session: PrivacySession)
    suspend fun clearSession()
}
