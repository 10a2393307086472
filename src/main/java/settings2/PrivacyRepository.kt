/*
 * Reads and writes the user's privacy and recommendation consent. The local flag is kept in
 * SettingsProvider, and purposes go to the privacy service that PrivacyServiceLocator supplies. A
 * session is built from the NEXTTV account's id and is used only after the service reports the
 * user as enabled. sessionFlow recomputes that session each time the account state changes.
 * Submissions run on Dispatchers.IO and hand back their result either as one-shot LiveData or
 * directly from a suspend call, and both saveConsent overloads write the local flag before
 * anything is sent.
 */
package settings2

import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.liveData
import app.account2.AccountLineType
import app.account3.AccountDataRepository
import app.data.SettingsProvider
import app.privacy2.PrivacyServiceLocator
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.privacy.model.PrivacyDataAnswer
import com.dalrera.android.services.privacy.model.PrivacyDataResponse
import com.dalrera.android.services.privacy.model.PrivacyParcours
import com.dalrera.android.services.privacy.model.PrivacyPurpose
import com.dalrera.android.services.privacy.model.PrivacySession
import org.slf4j.LoggerFactory
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class PrivacyRepository(
    private val authenticationDataService: AccountDataRepository,
    private val settingsProvider: SettingsProvider
) {

    companion object {

        private val LOG = LoggerFactory.getLogger(PrivacyRepository::class.java)

        /**
         * Returns the first purpose with consent type "RECO" from a successful result; a
         * non-success result, a null payload or a missing list all yield null.
         */
        private fun extractRecoPurpose(result: DataResult<*>): PrivacyPurpose? {
            val privacyResult = result as? DataResult.Success<*>
            val data = privacyResult?.result as PrivacyDataResponse?
            val privacyPurposeList = data?.privacyPurposeList
            return privacyPurposeList?.firstOrNull { it.typeConsent == "RECO" }
        }

        /**
         * Same lookup as for RECO, matching consent type "NEWSLETTER" instead.
         */
        private fun extractNewsletterPurpose(result: DataResult<*>): PrivacyPurpose? {
            val privacyResult: DataResult.Success<*>? = result as? DataResult.Success<*>
            val data: PrivacyDataResponse? = privacyResult?.result as PrivacyDataResponse?
            val privacyPurposeList = data?.privacyPurposeList
            return privacyPurposeList?.firstOrNull { it.typeConsent == "NEWSLETTER" }
        }
    }

    fun syncSettings() {
        settingsProvider.syncSettings()
    }

    // Session of the NEXTTV account, kept only when the privacy service confirms it.
    suspend fun findNextTvSession(): PrivacySession? {
        val accounts = authenticationDataService.getAccounts()

        // Only the first NEXTTV account is used; with no such account, or when it has no nexttvId,
        // the method returns null without calling the privacy service.
        val account = accounts.firstOrNull { it.type == AccountLineType.NEXTTV } ?: return null

        val nextTvId = account.nexttvId ?: return null

        val session = PrivacySession(nextTvId)

        val result: Boolean = PrivacyServiceLocator.privacyService().isUserEnabled(session)

        if (!result) {
            return null
        } else {
            return session
        }
    }

    /**
     * Submits the newsletter parcours with true and emits the extracted newsletter purpose, or
     * null when the submission did not succeed.
     */
    fun newsletterPurposeLiveData(session: PrivacySession) = liveData(context = Dispatchers.IO) {
        val result: DataResult<*> = PrivacyServiceLocator.privacyService().submitParcours(
            session,
            PrivacyParcours.NEWSLETTER, true, null)

        val purpose: PrivacyPurpose? = extractNewsletterPurpose(result)
        emit(purpose)
    }

    fun isPrivacyAccepted(): Boolean {
        return settingsProvider.isPrivacyAccepted()
    }

    /**
     * Each emitted account state triggers a fresh session lookup, and a null state maps to null
     * without any service call. flowOn moves the lookup, including the service call, onto the IO
     * dispatcher.
     */
    fun sessionFlow() = authenticationDataService.observeState()
        .asFlow()
        .map { account ->
            account?.let {
                findNextTvSession()
            }
        }.flowOn(Dispatchers.IO)


    /**
     * Works like the newsletter variant, but passes accepted through to the RECO parcours and
     * emits the RECO purpose.
     */
    fun recoPurposeLiveData(
        session: PrivacySession,
        accepted: Boolean
    ) = liveData(context = Dispatchers.IO) {
        val result: DataResult<*> = PrivacyServiceLocator.privacyService().submitParcours(
            session,
            PrivacyParcours.RECO,
            accepted, null
        )

        val purpose = extractRecoPurpose(result)
        emit(purpose)
    }

    val isRecoAccepted: Boolean
        get() = settingsProvider.isRecoAccepted()

    /** Marks the stored consent as sent: the settings read from it are pushed again to their observers. */
    fun onConsentSynced() = syncSettings()

    /** The purpose the newsletter consent is sent under. */
    fun newsletterPurposeId(): String = "NEWSLETTER"

    /** Sends the stored consent as the purpose [purposeId]; emits the privacy service's answer once. */
    fun newsletterPurposeLiveData(session: PrivacySession, purposeId: String): LiveData<DataResult<Unit>> =
        liveData(context = Dispatchers.IO) {
            val answer = PrivacyDataAnswer()
            // The purpose carries whatever value setPrivacyAccepted last stored, not a value
            // supplied by the caller.
            answer.privacyPurposeList.add(PrivacyPurpose(typeConsent = purposeId, newValue = isPrivacyAccepted()))
            emit(PrivacyServiceLocator.privacyService().submitDataAnswer(session, answer))
        }


    fun setPrivacyAccepted(accepted: Boolean) {
        settingsProvider.setPrivacyAccepted(accepted)
    }

    fun setNewsletterConsentLiveData(session: PrivacySession, accepted: Boolean) =
        liveData(context = Dispatchers.IO) {
            // Builds a one-purpose answer under "NEWSLETTER" that carries accepted directly, so
            // the stored privacy flag plays no part here.
            val purpose = PrivacyPurpose()
            purpose.newValue = accepted
            purpose.typeConsent = "NEWSLETTER"
            val dataAnswer = PrivacyDataAnswer()
            dataAnswer.privacyPurposeList.add(purpose)

            val result: DataResult<*> =
                PrivacyServiceLocator.privacyService().submitDataAnswer(session, dataAnswer)

            emit(result)
        }

    suspend fun saveConsent(session: PrivacySession, purpose: PrivacyPurpose): DataResult<*> {
        // The stored flag takes the purpose's newValue before submission, so it changes even when
        // the service call fails.
        settingsProvider.setPrivacyAccepted(purpose.newValue)
        val answer = PrivacyDataAnswer()
        answer.privacyPurposeList.add(purpose)
        return PrivacyServiceLocator.privacyService().submitDataAnswer(session, answer)
    }

    /**
     * Stores [accepted]; the purpose is sent with it only when both a session and a purpose are given
     * (null otherwise).
     */
    suspend fun saveConsent(session: PrivacySession?, purpose: PrivacyPurpose?, accepted: Boolean): DataResult<*>? {
        settingsProvider.setPrivacyAccepted(accepted)
        if (session == null || purpose == null) return null
        // This mutates the caller's purpose so that the overload below stores and sends the same
        // value; for example, accepted=false with a purpose holding true ends up storing and
        // sending false.
        purpose.newValue = accepted
        return saveConsent(session, purpose)
    }
}
