/*
 * Runs the privacy opt-out and opt-in-all requests for a session and reports the outcome to the
 * UI. The init block reads from PrivacyManager which requests are wanted and reserves the group
 * lock. Supplying a session through setSession starts the requests. Each result is handled as it
 * arrives, and once both are handled resolvePendingRequests decides the next step: publish a CGU
 * dialog through pendingCgu, or save the session and signal completion on eventFlow. The loading
 * flag starts true and is cleared on every ending path.
 */
package privacy.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import android.app.Application
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import app.privacy2.PrivacyLocks
import app.privacy2.PrivacyManager
import app.privacy2.PrivacyServiceLocator
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.privacy.model.PrivacyDataAnswer
import com.dalrera.android.services.privacy.model.PrivacyDataResponse
import com.dalrera.android.services.privacy.model.PrivacyParcours
import com.dalrera.android.services.privacy.model.PrivacyPurpose
import com.dalrera.android.services.privacy.model.PrivacySession
import org.slf4j.LoggerFactory
import privacy.ui.PrivacyFragment.HandleState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.channels.Channel
import androidx.lifecycle.asFlow

@Suppress("EXPERIMENTAL_API_USAGE")
class PrivacyViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Events sent once each through eventChannel; a response event carries a null response when
     * its request did not succeed.
     */
    interface PrivacyEvent {
        data class PrivacyCompletedEvent(val wasDisplayed: Boolean) : PrivacyEvent
        data class OnPrivacyResponseReceivedEvent(
            private val privacyParcours: PrivacyParcours?,
            private val privacyDataResponse: PrivacyDataResponse?
        ) : PrivacyEvent
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(PrivacyViewModel::class.java)

        /**
         * Returns an empty SpannableString for null input, so callers always get a non-null
         * Spanned.
         */
        fun fromHtml(html: String?): Spanned {
            return if (html != null) {
                val spanned = Html.fromHtml(html, 0)
                spanned ?: SpannableString("")
            } else {
                SpannableString("")
            }
        }
    }

    // session SelfCare
    private var selfcareSession: PrivacySession? = null
    /**
     * Set only the first time processPendingRequests creates the request, so a request is never
     * rebuilt while this field is non-null.
     */
    private var optInAllRequest: LiveData<DataResult<PrivacyDataResponse>>? = null
    private var optOutRequest: LiveData<DataResult<PrivacyDataResponse>>? = null
    /**
     * TO_HANDLE until a result for the opt-in-all request has been received; it starts HANDLED
     * when PrivacyManager does not request it.
     */
    private var optInAllStatus: HandleState
    private var optOutStatus: HandleState
    /**
     * Starts true so the UI shows loading until a completion or CGU path sets it to false.
     */
    private val loadingState = MutableStateFlow(true)
    private val loadingFlow: StateFlow<Boolean> = loadingState.asStateFlow()
    /**
     * Stays null until resolvePendingRequests wins the group lock for a response that needs the
     * CGU shown.
     */
    private val pendingCguEvent = MutableStateFlow<PrivacyInitialDialogData?>(null)
    private val pendingCguFlow: StateFlow<PrivacyInitialDialogData?> =
        pendingCguEvent.asStateFlow()
    /**
     * A buffered channel, so send suspends only when the buffer is full, and each event reaches a
     * single collector of eventFlow.
     */
    private val eventChannel = Channel<PrivacyEvent>(Channel.BUFFERED)
    val eventFlow: Flow<PrivacyEvent> = eventChannel.receiveAsFlow()

    val loading: StateFlow<Boolean>
        get() = loadingFlow

    val pendingCgu: StateFlow<PrivacyInitialDialogData?>
        get() = pendingCguFlow

    /**
     * Read from the service locator on every access rather than cached.
     */
    val policyUrl: String
        get() = PrivacyServiceLocator.privacyService().getPrivacyPolicyUrl()

    val cguUrl: String
        get() = PrivacyServiceLocator.privacyService().getVendorListUrl()


    init {

        // Both statuses must be set here because processPendingRequests compares them on the first
        // setSession call.
        optInAllStatus =
            if (PrivacyManager.requireInstance().isOptInRequested) HandleState.TO_HANDLE else HandleState.HANDLED
        optOutStatus =
            if (PrivacyManager.requireInstance().isOptOutRequested) HandleState.TO_HANDLE else HandleState.HANDLED

        // Initialize the group locker
        PrivacyManager.requireInstance().applicationSettings.groupLocker.reserve(
            PrivacyLocks.GROUP
        )
    }

    /**
     * Set current session
     * @param session : current Session
     */
    fun setSession(session: PrivacySession?) {
        // A request is sent once; later calls do not send it again while it is in flight.
        selfcareSession = session
        processPendingRequests()
    }

    /**
     * Process pending opt-out and opt-in-all requests.
     */
    private fun processPendingRequests() {

        val session = selfcareSession

        if (session != null) {
            // Example: if only opt-out is requested, only this block runs and the third check
            // below is false, so completion comes later from resolvePendingRequests.
            if (optOutStatus == HandleState.TO_HANDLE && optOutRequest == null) {
                val newFutureOptout = createRequest(session, PrivacyParcours.REQUEST_OPTOUT, false)
                optOutRequest = newFutureOptout
                viewModelScope.launch {
                    // Collecting through asFlow makes the liveData builder active, so the request
                    // is submitted here and the coroutine resumes on its single emission.
                    handleOptOutResult(optOutRequest?.asFlow()?.first())
                }
            }
            if (optInAllStatus == HandleState.TO_HANDLE && optInAllRequest == null) {
                val newFutureOptInAll = createRequest(session, PrivacyParcours.REQUEST_OPTIN_ALL, false)
                optInAllRequest = newFutureOptInAll
                viewModelScope.launch {
                    handleOptInAllResult(optInAllRequest?.asFlow()?.first())
                }
            }
            // When nothing needs handling, completion is signalled at once and no result handler
            // is involved.
            if (optOutStatus != HandleState.TO_HANDLE && optInAllStatus != HandleState.TO_HANDLE) {
                viewModelScope.launch {
                    notifyCompleted()
                }
            }
        } else {
            // No session: nothing to request
            viewModelScope.launch {
                notifyCompleted()
            }
        }
    }

    /**
     * Receive the optout request result
     * @param result : result received from a privacy Server
     */
    private suspend fun handleOptOutResult(result: DataResult<PrivacyDataResponse>?) {
        // Marked HANDLED before the event is sent, so resolvePendingRequests can count this
        // request as finished.
        optOutStatus = HandleState.HANDLED
        // Handle a result value
        val response = (result as? DataResult.Success<PrivacyDataResponse>)?.result
        eventChannel.send(PrivacyEvent.OnPrivacyResponseReceivedEvent(PrivacyParcours.REQUEST_OPTOUT, response))
        resolvePendingRequests()
    }

    /**
     * Receive the optinAll request result
     * @param result : result received from a privacy Server
     */
    private suspend fun handleOptInAllResult(result: DataResult<PrivacyDataResponse>?) {
        optInAllStatus = HandleState.HANDLED
        val response = (result as? DataResult.Success<PrivacyDataResponse>)?.result

        // Handle a result value
        viewModelScope.launch {
            eventChannel.send(PrivacyEvent.OnPrivacyResponseReceivedEvent(PrivacyParcours.REQUEST_OPTIN_ALL, response))
        }
        resolvePendingRequests()
    }

    /**
     * Save the Selfcare Session
     * @param session: current Session.
     */
    private suspend fun saveSession(session: PrivacySession) {
        // Delegates to the privacy service, which records the session time.
        PrivacyServiceLocator.privacyService().recordSessionTime(session)
    }

    /**
     * Resolve previous pending requests
     */
    private suspend fun resolvePendingRequests() {
        // One pending request is not yet handled for the moment, just return
        if (optInAllStatus == HandleState.TO_HANDLE || optOutStatus == HandleState.TO_HANDLE) {
            // Whichever handler finishes second carries on past this check, so the rest of this
            // method follows only after both results are in.
            return
        }

        // Reads the value already emitted by each request; a request that was never created gives
        // null.
        val optOut = (optOutRequest?.value as? DataResult.Success<PrivacyDataResponse>)?.result
        val optInAll = (optInAllRequest?.value as? DataResult.Success<PrivacyDataResponse>)?.result

        if (optInAll?.needCguDisplay() == true || optOut?.needCguDisplay() == true) {

            // The lock decides which holder shows the CGU; a failed lock means that step is
            // skipped and completion is signalled instead.
            val result = PrivacyManager.requireInstance().applicationSettings.groupLocker.lock(
                PrivacyLocks.GROUP
            )
            if (result.success) {
                selfcareSession?.let {
                    pendingCguEvent.value = PrivacyInitialDialogData(
                        session = it,
                        privacyDataResponseOptOut = optOut,
                        privacyDataResponseOptIn = optInAll
                    )
                }
            } else {
                // Someone else has handled privacy
                notifyCompleted()
            }

            // Set in both outcomes; on success the lock stays held and the completion event is not
            // sent here.
            loadingState.value = false
            return
        }

        // A request that was never sent counts as successful, so with opt-out alone only its
        // result decides whether the session is saved.
        if (optInAllRequest == null || optInAllRequest?.value is DataResult.Success<*>) {
            if ((optOutRequest == null || optOutRequest?.value is DataResult.Success<*>)) {
                // Save session only if all sent requests succeeded
                selfcareSession?.let {
                    saveSession(it)
                }
            }
        }

        // Reached whether or not the session was saved.
        notifyCompleted()
    }

    private suspend fun notifyCompleted() {
        // Frees the group lock before the event is sent, so every path through this method
        // releases what init reserved.
        PrivacyManager.requireInstance().applicationSettings.groupLocker.free(
            PrivacyLocks.GROUP
        )
        loadingState.value = false
        viewModelScope.launch {
            // wasDisplayed is always false on this path.
            eventChannel.send(PrivacyEvent.PrivacyCompletedEvent(wasDisplayed = false))
        }
    }

    /**
     * Creates a request for the given parcours
     * @param selfcareSession : currentSession
     * @param parcours: requested parcours
     * @param isLowPriority  - true if this request is not urgent
     * @param deviceId: id internal device
     */
    fun createRequest(
        selfcareSession: PrivacySession, parcours: PrivacyParcours?,
        isLowPriority: Boolean,
        deviceId: Long? = null
    ): LiveData<DataResult<PrivacyDataResponse>> {
        // The block runs only while the LiveData is active, and it emits one result.
        return liveData {
            val result = PrivacyServiceLocator.privacyService()
                .submitParcours(
                    selfcareSession,
                    parcours,
                    isLowPriority,
                    deviceId
                )
            emit(result)
        }
    }

    /**
     * Save the session, then send the user's answer to the privacy server
     * @param selfcareSession: current session (selfcare+privacy token)
     * @param answer : PrivacyDataAnswer that will send to Privacy Server
     */
    fun saveAnswer(selfcareSession: PrivacySession, answer: PrivacyDataAnswer) = liveData(
        Dispatchers.IO
    ) {
        // The session is saved before the answer is submitted, and the returned LiveData emits
        // only the submission result.
        saveSession(selfcareSession)
        //save Anwser
        val result = PrivacyServiceLocator.privacyService().submitDataAnswer(selfcareSession, answer)
        emit(result)
    }

    fun updatePurposes(
        session: PrivacySession,
        privacyPurposeList: List<PrivacyPurpose>,
        newValue: Boolean
    ) {
        // Runs in a new scope on the IO dispatcher instead of viewModelScope, so it continues
        // after the ViewModel is cleared and returns nothing to the caller.
        CoroutineScope(Dispatchers.IO).launch {
            val answer = PrivacyDataAnswer()
            privacyPurposeList.forEach { purpose ->
                purpose.newValue = newValue
                answer.privacyPurposeList.add(purpose)
            }
            saveSession(session)
            PrivacyServiceLocator.privacyService().submitDataAnswer(session, answer)
        }
    }

    fun acknowledgeCgu() {
        val locker = PrivacyManager.requireInstance().applicationSettings.groupLocker
        // The lock is taken and then marked done in a single step.
        locker.lock(PrivacyLocks.GROUP)
        locker.done(PrivacyLocks.GROUP)
    }

}
