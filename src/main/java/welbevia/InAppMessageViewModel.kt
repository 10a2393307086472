/*
 * Keeps the in-app messages for the screen now on display (one popup, one banner, one custom
 * message and one vote) and reports views and actions to analytics. Screen changes go through
 * cancelJobs and then setScreenName, which empties all four states and fetches the screen's
 * messages on the IO dispatcher. For the first message of each kind it launches collectFlowEvent,
 * which applies the delay, takes the group lock for popups and votes, then publishes the message
 * and consumes it. The UI reads the public flows and calls the consume, clear and report methods,
 * which send the chosen action to the controller and clear the state. The screen name, the
 * delayed-hide job and the job list guarded by synchronized(jobs) are shared by all of these
 * paths.
 */
package welbevia

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.inappmessaging.InAppMessaging
import app.inappmessaging.LockGroup
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.LockResponse
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import inapp.ButtonAction
import inapp.InAppMessage
import inapp.LoadKeyComparator
import inapp.PageState
import inapp.ScreenMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory
import services.core.setup.Analytics

class InAppMessageViewModel(initialScreenName: String = DEFAULT_SCREEN, initialPageState: PageState? = null) :
    ViewModel() {

    companion object {
        private val LOG = LoggerFactory.getLogger(InAppMessageViewModel::class.java)

        private const val DEFAULT_SCREEN = "unset_screen_name"
    }

    /**
     * Starts at the default even when a screen name is passed in; init sets the real name through
     * setScreenName.
     */
    private var screenName: String = DEFAULT_SCREEN
    /**
     * Holds only the delayed hide launched by hideWelbeViaInMainContainer, so it can be cancelled
     * apart from the fetch jobs.
     */
    private var job: Job? = null
    /**
     * Fetch and collect coroutines for the current screen; every add and clear happens while
     * holding this list's monitor.
     */
    private val jobs = ArrayList<Job>()
    /**
     * Both are resolved on first access, during the first fetch or lock, not when the ViewModel is
     * built.
     */
    private val serviceController by lazy { InAppMessaging.requireInstance().controller }
    private val repository by lazy { ServicesRepositoryInjector.getInstance().jobScheduler }

    /**
     * Holds the Custom message published by collectFlowEvent.
     */
    private val mFlow = MutableStateFlow<InAppMessage?>(null)
    private val flow: StateFlow<InAppMessage?> = mFlow

    private val mPopup = MutableStateFlow<InAppMessage.Popup?>(null)
    val popup: StateFlow<InAppMessage.Popup?> = mPopup.asStateFlow()

    private val mBanner = MutableStateFlow<InAppMessage.Banner?>(null)
    val banner: StateFlow<InAppMessage.Banner?> = mBanner.asStateFlow()

    /**
     * Wraps the vote with the screen name read when it is published.
     */
    private val mVote = MutableStateFlow<ScreenMessage?>(null)
    val vote: StateFlow<ScreenMessage?> = mVote.asStateFlow()

    init {
        // A screen given at construction is fetched at once with delay = false; the default name
        // leaves every state empty.
        if (initialScreenName != DEFAULT_SCREEN) {
            setScreenName(screenName = initialScreenName, initialPageState = initialPageState, delay = false)
        }
    }

    // <editor-fold desc="In app message sent by screen name">

    /**
     * Indicates that the application has launched a new screen in the **main container**
     */
    open fun screenUpdatedInMainContainer(screenName: String, pageState: PageState? = null) {
        // A new screen drops all pending work and fetches with delay = true. The same screen keeps
        // its messages and only cancels a pending delayed hide, which undoes
        // hideWelbeViaInMainContainer(delay > 0).
        if (this.screenName != screenName) {
            cancelJobs()
            setScreenName(screenName = screenName, initialPageState = pageState, delay = true)
        } else {
            job?.cancel()
            job = null
        }
    }

    /**
     * Asks again for the messages of the screen in place, after something changed (a sign-in, a return from a link).
     */
    fun requestDisplay() {
        // A pop-up on screen stays: asking again would close it.
        if (popup.value != null) return
        // Read before cancelJobs; passing the same name again clears what is displayed and
        // refetches without delay. On the default name nothing is fetched.
        val name = screenName
        cancelJobs()
        setScreenName(screenName = name, initialPageState = null, delay = false)
    }

    /**
     * Indicate to stop display of in app message from [screenUpdatedInMainContainer], optionally after [delay] ms.
     */
    fun hideWelbeViaInMainContainer(delay: Long = 0L) {
        // Does nothing when no screen is set, so repeated hides don't send popup actions twice.
        if (screenName != DEFAULT_SCREEN) {
            cancelJobs()
            // With a delay, the current messages stay visible until the timer ends. A later screen
            // update or cancelJobs cancels the timer.
            if (delay > 0L) {
                // we have a delay, let's keep current screen until it expires
                job = viewModelScope.launch {
                    delay(delay)
                    setScreenName(screenName = DEFAULT_SCREEN, initialPageState = null, delay = true)
                }
            } else {
                setScreenName(screenName = DEFAULT_SCREEN, initialPageState = null, delay = true)
            }
        }
    }

    /**
     * Internal use
     */
    private fun setScreenName(screenName: String, initialPageState: PageState?, delay: Boolean) {
        // The previous popup's close action is sent before the states are cleared, because
        // consumePopupShownAction reads mPopup.value.
        this.screenName = screenName
        if (popup.value != null) {
            // cancel action of previous popup if any set before clear.
            consumePopupShownAction()
        }
        mPopup.value = null
        mBanner.value = null
        mFlow.value = null
        mVote.value = null
        // Blank or default names only clear the states and launch nothing.
        if (screenName != DEFAULT_SCREEN && !screenName.isBlank()) {
            // Added under the lock so a concurrent cancelJobs either sees and cancels this job or
            // runs before it exists.
            synchronized(jobs) { jobs.add(viewModelScope.launch(context = Dispatchers.IO) {
                val list = fetchScreenFlows(screenName, delay)

                // Only the first message of each kind is kept: for [Banner A, Popup B, Banner C],
                // B is the popup, A the banner, and C is dropped.
                val vote = list.firstOrNull { it is InAppMessage.InAppVote }
                val popup = list.firstOrNull { it is InAppMessage.Popup }
                val banner = list.firstOrNull { it is InAppMessage.Banner }
                val custom = list.firstOrNull { it is InAppMessage.Custom }

                // Checked under the same lock cancelJobs uses. A job cancelled before this point
                // returns without launching. Otherwise its collect jobs are already listed when
                // cancelJobs runs and are cancelled with it.
                synchronized(jobs) {
                    if (!isActive) return@launch

                    // Launched in the order vote, popup, banner, custom, but they run
                    // concurrently, so they may be published in any order.
                    if (vote != null) {
                        collectFlowEvent(load = LoadKeyComparator.IN_APP_VOTE, welbeVia = vote, initialPageState = null)
                    }
                    if (popup != null) {
                        collectFlowEvent(load = LoadKeyComparator.POPUP, welbeVia = popup, initialPageState = null)
                    }

                    if (banner != null) {
                        collectFlowEvent(load = LoadKeyComparator.BANNER, welbeVia = banner, initialPageState = null)
                    }

                    if (custom != null) {
                        collectFlowEvent(load = LoadKeyComparator.CUSTOM, welbeVia = custom, initialPageState = null)
                    }
                }
            }) }
        }
    }

    /**
     * Overridable so a subclass can supply messages; the delay flag is passed through to the
     * controller.
     */
    protected open suspend fun fetchScreenFlows(screenName: String, delay: Boolean): List<InAppMessage> {
        return serviceController.fetchScreenMessages(screenName = screenName, delay = delay)
    }

    // </editor-fold>

    /**
     * Main rule to manage an InAppMessage sending with its delay and ref to group lock with attemp
     */
    private fun collectFlowEvent(load: LoadKeyComparator, welbeVia: InAppMessage, initialPageState: PageState?) {
        // Adds without locking because its only caller is inside setScreenName's
        // synchronized(jobs) block.
        jobs.add(viewModelScope.launch(context = Dispatchers.IO)  {
            // <editor-fold defaultState="collapsed" desc="Disabled check">
            if (checkDisabledAsync(load, welbeVia, initialPageState)) {
                // not upload
                return@launch
            }
            // </editor-fold>

            // <editor-fold defaultState="collapsed" desc="API Delay">
            checkWithDelay(load, welbeVia)
            // checkWithDelay rethrows a cancellation raised during its wait, so this branch
            // catches a cancellation that did not surface there, such as when the delay was zero.
            if (!this.isActive) {
                // drop action event
                sendIgnoredEvent(welbeVia.keyEvent, "canceled_job")
                return@launch
            }
            // </editor-fold>

            // <editor-fold defaultState="collapsed" desc="repository lock/release/attempt">
            if(resolveLockAsync(load, welbeVia)){
                // not upload
                return@launch
            }
            // </editor-fold>

            when (welbeVia) {
                is InAppMessage.Popup -> {
                    // ✔ Validated for display
                    // ✔ Consumed repository if needed
                    // ✖ No need to send an action.
                    serviceController.consume(load = load, msg = welbeVia)
                    // The popup is published after consume, while banner, custom and vote are
                    // published before it.
                    mPopup.value = welbeVia
                    Analytics.tracker().onEvent(
                        Event.newBuilder()
                            .type("sun_iam_view")
                            .key(welbeVia.keyEvent)
                            .value("screen=$screenName")
                            .build()
                    )
                }
                is InAppMessage.Banner -> {
                    // ✔ Validated for display
                    // ✔ Consumed repository if needed
                    // ✖ No need to send an action.
                    mBanner.value = welbeVia
                    serviceController.consume(load = load, msg = welbeVia)
                    Analytics.tracker().onEvent(
                        Event.newBuilder()
                            .type("sun_iam_view")
                            .key(welbeVia.keyEvent)
                            .value("screen=$screenName")
                            .build()
                    )
                }
                is InAppMessage.Custom -> {
                    // ✔ Validated for display
                    // ✔ Consumed repository if needed
                    // ✖ No need to send an action.
                    mFlow.value = welbeVia
                    serviceController.consume(load = load, msg = welbeVia)

                    Analytics.tracker().onEvent(
                        Event.newBuilder()
                            .type("sun_iam")
                            .key("send_by_flow")
                            .value(welbeVia.keyEvent)
                            .build()
                    )
                }
                is InAppMessage.InAppVote -> {
                    // ✔ Validated for display
                    // ✔ Consumed repository if needed
                    // ✖ No need to send an action.
                    mVote.value = ScreenMessage(welbeVia = welbeVia, screenName = screenName)
                    serviceController.consume(load = load, msg = welbeVia)

                    Analytics.tracker().onEvent(
                        Event.newBuilder()
                            .type("sun_iam")
                            .key("send_by_flow")
                            .value(welbeVia.keyEvent)
                            .build()
                    )
                }
            }
        })
    }

    private suspend fun checkDisabledAsync(
        load: LoadKeyComparator,
        welbeVia: InAppMessage,
        initialPageState: PageState?
    ): Boolean {
        // Every branch returns false, so no message is filtered out here.
        return when(welbeVia){
            is InAppMessage.Popup -> false
            is InAppMessage.InAppVote -> false
            is InAppMessage.Banner -> {
                // banner gravity is read but does not disable the display
                welbeVia.gravityTop
                false
            }
            else -> false
        }
    }

    private suspend fun checkWithDelay(
        load: LoadKeyComparator,
        welbeVia: InAppMessage
    ) {
        // The wait is set per load kind by the controller; zero or less skips the wait.
        val delay = serviceController.getDelay(load)
        if (delay > 0) {
            try {
                delay(delay)
            } catch (ex: CancellationException) {
                // drop action event
                sendIgnoredEvent(welbeVia.keyEvent, "canceled_during_delay")
                // Rethrown so the coroutine still ends as cancelled after the ignored event is
                // logged.
                throw ex
            }
        }
    }

    private suspend fun resolveLockAsync(load: LoadKeyComparator, welbeVia: InAppMessage): Boolean {
        // Only popups and votes compete for the DEFAULT lock group; banners and custom messages
        // always pass.
        if (welbeVia !is InAppMessage.Popup && welbeVia !is InAppMessage.InAppVote) {
            return false
        }

        // Lock group default, with up to 3 more attempts while it is reserved.
        var response = repository.lock(groupId = LockGroup.DEFAULT)
        // Up to three retries 300 ms apart, so at most four lock calls and about 900 ms of
        // waiting. Only the two NOT_ALLOWED codes trigger a retry; any other failure stops at
        // once.
        var attempt = 3
        while (attempt > 0 && (response.errorCode == LockResponse.LockError.NOT_ALLOWED_FOR_THIS_USER_ID || response.errorCode == LockResponse.LockError.NOT_ALLOWED_BY_OTHER_GROUP)) {
            attempt -= 1
            delay(300)
            response =
                repository.lock(groupId = LockGroup.DEFAULT)
        }

        // On failure the controller is told to retry later and an ignored event is sent.
        // NOT_ALLOWED_FOR_THIS_USER_ID maps to "lock_reserved_by_other"; any other code becomes
        // "lock_" plus its string form lowercased.
        if (response.success) {
            // lock acquired
        } else {
            // retry later
            serviceController.retryLater(load, welbeVia)
            // drop action event
            sendIgnoredEvent(
                keyEvent = welbeVia.keyEvent,
                cause = when (response.errorCode) {
                    LockResponse.LockError.NOT_ALLOWED_FOR_THIS_USER_ID -> "lock_reserved_by_other"
                    else -> "lock_${response.errorCode.toString().lowercase()}"
                }
            )
        }
        // Inverted so that true tells collectFlowEvent to stop.
        return !response.success
    }

    /**
     * Shared by every drop path; the key carries the message's keyEvent and the cause is
     * lowercased.
     */
    private fun sendIgnoredEvent(keyEvent: String, cause: String) {
        Analytics.tracker().onEvent(
            Event.newBuilder()
                .type("sun_iam")
                .key("ignored_${keyEvent}")
                .value(cause.lowercase())
                .build()
        )
    }

    /**
     * Returns the action that was sent so the caller can carry it out. With no popup, or no action
     * set, it falls back to CloseAction.
     */
    fun consumePopupShownAction() = (mPopup.value?.buttonCloseAction ?: ButtonAction.CloseAction).also {
        // construction with close action
        sendPopupAction(it)
    }

    fun consumePopupAction() = (mPopup.value?.button1Action ?: ButtonAction.CloseAction).also {
        // construction with close action
        sendPopupAction(it)
    }

    fun consumePopupDismissAction() =
        (mPopup.value?.button2Action ?: ButtonAction.CloseAction).also {
            // construction without visible difference for user
            sendPopupAction(it)
        }

    fun consumePopupOtherAction() =
        (mPopup.value?.linkAction ?: ButtonAction.CloseAction).also {
            // construction without visible difference for user
            sendPopupAction(it)
        }

    /**
     * Reports only while a popup is shown; either way the popup is cleared afterwards. A second
     * consume call therefore sends nothing and returns CloseAction.
     */
    private fun sendPopupAction(action: ButtonAction) {
        mPopup.value?.let { popup ->
            Analytics.tracker().onEvent(
                Event.newBuilder()
                    .type("sun_iam_action")
                    .key(this@InAppMessageViewModel.popup.value?.keyEvent)
                    .value(action.getValue())
                    .build()
            )

            // The popup is captured before the clear below, so the launched call still has its id.
            viewModelScope.launch {
                serviceController.sendAction(
                    load = LoadKeyComparator.POPUP,
                    id = popup.id,
                    action = action
                )
            }
        }
        mPopup.value = null
    }

    /**
     * With no banner or no button action set, CloseAction is returned and nothing is reported.
     */
    fun consumeBannerDismissAction() = (mBanner.value?.buttonCloseAction ?: ButtonAction.CloseAction).also {
        // construction with close action
        sendBannerAction(it)
    }

    fun consumeBannerAction() =
        (mBanner.value?.buttonAction ?: ButtonAction.CloseAction).also {
            // construction without visible difference for user
            sendBannerAction(it)
        }


    private fun sendBannerAction(action: ButtonAction) {
        mBanner.value?.let { banner ->
            Analytics.tracker().onEvent(
                Event.newBuilder()
                    .type("sun_iam_action")
                    .key(banner.keyEvent)
                    .value(action.getValue())
                    .build()
            )
            // Only close actions reach the controller and remove the banner. Other actions are
            // logged, and the banner stays on screen.
            if (action is ButtonAction.CloseAction || action is ButtonAction.CloseForeverAction) {
                viewModelScope.launch {
                    serviceController.sendAction(
                        load = LoadKeyComparator.BANNER,
                        id = banner.id,
                        action = action
                    )
                }
                mBanner.value =
                    null // remove current state
            }
        }
    }

    /**
     * The argument is not read; whichever vote is held is cleared.
     */
    fun clearVote(inAppVote: InAppMessage.InAppVote) {
        mVote.value = null
    }

    /**
     * The vote's display is reported to the controller as a CloseAction. The screen name comes
     * from the caller and is not stored.
     */
    fun reportVoteView(inAppVote: InAppMessage.InAppVote, screenName: String) {
        viewModelScope.launch {
            serviceController.sendAction(
                load = LoadKeyComparator.IN_APP_VOTE,
                id = inAppVote.id,
                action = ButtonAction.CloseAction
            )
        }

        Analytics.tracker().onEvent(
            Event.newBuilder()
                .type("sun_iam_view")
                .key(inAppVote.keyEvent)
                .value("screen=${screenName}")
                .build()
        )

    }

    /**
     * An error also closes the vote on the controller's side. It then logs both an ignored event
     * with the cause and an error event that carries the exception.
     */
    fun reportVoteError(inAppVote: InAppMessage.InAppVote, error: String, cause: String, exception: Exception?) {
        viewModelScope.launch {
            serviceController.sendAction(
                load = LoadKeyComparator.IN_APP_VOTE,
                id = inAppVote.id,
                action = ButtonAction.CloseAction
            )
        }

        sendIgnoredEvent(inAppVote.keyEvent, cause)

        Analytics.tracker().onEvent(
            Event.newBuilder()
                .typeError()
                .key(error)
                .value(cause)
                .addToKvStore(exception)
                .build()
        )
    }


    /**
     * Cancels the delayed hide and every fetch and collect job. Collect jobs cancelled during
     * their wait log "canceled_during_delay".
     */
    private fun cancelJobs() {
        job?.cancel()
        job = null

        synchronized(jobs) {
            jobs.forEach{ it.cancel() }
            jobs.clear()
        }
    }
}
