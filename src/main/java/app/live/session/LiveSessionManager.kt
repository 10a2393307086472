package app.live.session

import android.os.Handler
import android.os.Looper
import app.channel.Channel
import app.channel.ConnectionState
import app.channel.LiveSession
import app.channel.LiveSessionState
import app.live.AuthService
import app.live.SessionManager
import app.live.session2.LiveSessionRepository
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.tv.live.ws.session.model.LiveSessionError
import com.dalrera.android.tv.live.ws.session.model.LiveSessionErrorCode
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Coordinates the session with the repository and pushes each state change to listeners. The
 * callback is consulted for authentication before connecting and asked to refresh its token on the
 * GSL004 session error.
 */
class LiveSessionManager(
    config: LiveDataServiceConfig,
    private val callback: AuthService
) : SessionManager {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(LiveSessionManager::class.java)

        /**
         * Compared against failureCount after it is pre-incremented, so the tenth consecutive
         * connect failure is the one that aborts.
         */
        private const val MAX_FAILURE_RETRY = 10

        /**
         * Fixed wait of five minutes between failed connect attempts.
         */
        private const val CONNECT_RETRY_DELAY_MS = 300000L

        /**
         * Thirty seconds, used when a keep-alive reply has no ttl and after each retryable
         * keep-alive failure.
         */
        private const val DEFAULT_KEEP_ALIVE_DELAY_MS = 30000L
    }

    private val repository = LiveSessionRepository(config, callback)

    /**
     * Every retry timer is posted to this main-looper handler, so clearing it cancels all pending
     * checks at once.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * The channel service id that identifies the current session; while it is null, listeners
     * receive a null session.
     */
    private var sessionToken: String? = null

    private var state: LiveSessionState = LiveSessionState.STOPPED

    /**
     * Consecutive connect failures, cleared on a successful connect and by reset.
     */
    private var failureCount: Int = 0

    /**
     * Consecutive keep-alive failures, cleared on a successful keep-alive and by reset.
     */
    private var errorCount: Int = 0

    /**
     * Set to -1 by reset until the next attempt records a timestamp.
     */
    private var startTime: Long = -1L

    private var lastTime: Long = -1L

    private val listeners = mutableListOf<SessionListener>()

    private var abortReason: ConnectionState? = null

    /**
     * Snapshots the current token, state and abort reason so listeners get a fixed value even if
     * fields change later.
     */
    private fun buildSessionInfo(): LiveSession? {
        return sessionToken?.let { LiveSession(it, state, abortReason) }
    }

    /**
     * Returns true only for a SessionError, after it has set state and abortReason itself, which
     * tells the caller not to retry. Any other error returns false and leaves state untouched.
     * onWsError is the reason used for GSL001, GSL004 and unrecognised codes, while GSL005 and
     * GSL006 set their own reasons.
     */
    private suspend fun handleSessionErrorAsync(
        error: LiveSessionError,
        onWsError: ConnectionState
    ): Boolean {
        return when (error) {
            is LiveSessionError.SessionError -> {
                when (error.errorCode.toErrorCode()) {
                    LiveSessionErrorCode.GSL001 -> {
                        state = LiveSessionState.STOPPED
                        abortReason = onWsError
                    }

                    LiveSessionErrorCode.GSL004 -> {
                        callback.refreshToken()
                        state = LiveSessionState.ABORTED
                        abortReason = onWsError
                    }

                    LiveSessionErrorCode.GSL005 -> {
                        state = LiveSessionState.ABORTED
                        // The waiting delay defaults to 0 ms when it cannot be converted.
                        abortReason = ConnectionState.MultipleConnectedDevice(
                            error.waitingDelayScds.toMillisOrDefault(0L),
                            error.devices.map { it.toLiveSessionDevice() }
                        )
                    }

                    LiveSessionErrorCode.GSL006 -> {
                        state = LiveSessionState.ABORTED
                        abortReason = ConnectionState.Error
                    }

                    else -> {
                        state = LiveSessionState.ABORTED
                        abortReason = onWsError
                    }
                }
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * Switches to the main thread so listeners are always called there, whichever dispatcher the
     * caller is on.
     */
    private suspend fun notifyListenersAsync(sessionInfo: LiveSession?) = withContext(Dispatchers.Main) {
        for (sessionListener in listeners) {
            sessionListener.onSessionChanged(sessionInfo)
        }
    }

    private fun startConnecting(token: String) {
        // Clears counters, times and any previous token, so the new session never inherits failure
        // counts.
        reset()
        sessionToken = token
        state = LiveSessionState.CONNECTING
        val sessionInfo = buildSessionInfo()
        // Notifying before checkSessionState inside one coroutine ensures listeners see CONNECTING
        // before any connect result.
        CoroutineScope(Dispatchers.IO).launch {
            notifyListenersAsync(sessionInfo)
            checkSessionState()
        }
    }

    /**
     * Leaves sessionToken set, so listeners get a session marked STOPPED rather than null.
     * Cancelling callbacks first stops a queued check from restarting the loop.
     */
    private fun stopSession() {
        cancelPendingCallbacks()
        state = LiveSessionState.STOPPED
        abortReason = null
        val sessionInfo = buildSessionInfo()
        CoroutineScope(Dispatchers.Main).launch {
            notifyListenersAsync(sessionInfo)
        }
    }

    private fun reset() {
        sessionToken = null
        failureCount = 0
        startTime = -1L
        errorCount = 0
        lastTime = -1L
        state = LiveSessionState.STOPPED
        abortReason = null
    }

    /**
     * Entry point for every scheduled check. STOPPED and ABORTED fall through and schedule
     * nothing, which ends the retry loop.
     */
    private suspend fun checkSessionState() {
        cancelPendingCallbacks()
        when (state) {
            LiveSessionState.CONNECTING -> {
                val token = sessionToken ?: return stopSession()
                connectWithRetry(token)
            }

            LiveSessionState.CONNECTED -> {
                val token = sessionToken ?: return stopSession()
                keepAliveWithRetry(token)
            }

            else -> Unit
        }
    }

    private suspend fun keepAliveWithRetry(token: String) {
        lastTime = System.currentTimeMillis()
        // Runs on the IO dispatcher, unlike the connect reply, which is handled on the main
        // thread.
        when (val result = repository.verifyAccess(token)) {
            is DataResult.Success -> {
                val liveSessionKeepAlive = result.result
                errorCount = 0
                // The next keep-alive is scheduled from the returned ttl, or 30 s if it is absent.
                scheduleRetry(liveSessionKeepAlive.ttlChannelScds.toMillisOrDefault(DEFAULT_KEEP_ALIVE_DELAY_MS))
                state = LiveSessionState.CONNECTED
                notifyListenersAsync(buildSessionInfo())
            }

            is DataResult.Failure -> {
                // A handled token or session error means state was already set, so retrying is
                // refused. Unrecognised error types stay retryable.
                val retryAllowed = when (val error = result.error) {
                    is DataError.AppError -> !handleTokenError(error.appError as LiveSessionError)
                    is DataError.WsError -> !handleSessionErrorAsync(error.wsError as LiveSessionError, ConnectionState.Closed)
                    else -> true
                }
                if (retryAllowed) {
                    // Keep-alive failures keep retrying every 30 s. errorCount does not stop them
                    // here.
                    errorCount++
                    scheduleRetry(DEFAULT_KEEP_ALIVE_DELAY_MS)
                } else {
                    notifyListenersAsync(buildSessionInfo())
                }
            }
        }
    }

    private suspend fun connectWithRetry(token: String) {
        startTime = System.currentTimeMillis()
        val result = repository.connect(token)
        // The reply is handled on the main thread and only while this session is still connecting.
        withContext(Dispatchers.Main) {
            // Comparing the token discards a late reply from a previous channel, and the state
            // check discards it once the session has been stopped.
            if (state != LiveSessionState.CONNECTING || sessionToken != token) return@withContext
            when (result) {
                is DataResult.Success -> {
                    val liveSession = result.result
                    failureCount = 0
                    val ttlChannelScds = liveSession.ttlChannelScds
                    // Only a positive ttl counts as connected. A missing, zero or negative ttl
                    // aborts with the Connecting reason instead of scheduling keep-alives.
                    if (ttlChannelScds != null && ttlChannelScds > 0) {
                        state = LiveSessionState.CONNECTED
                        scheduleRetry(liveSession.ttlChannelScds.toMillisOrDefault())
                    } else {
                        state = LiveSessionState.ABORTED
                        abortReason = ConnectionState.Connecting
                    }
                    notifyListenersAsync(buildSessionInfo())
                }

                is DataResult.Failure -> {
                    val retryAllowed = when (val error = result.error) {
                        is DataError.AppError -> !handleTokenError(error.appError as LiveSessionError)
                        is DataError.WsError -> !handleSessionErrorAsync(error.wsError as LiveSessionError, ConnectionState.Connecting)
                        else -> true
                    }
                    // Retries at a fixed delay and gives up after MAX_FAILURE_RETRY failed attempts
                    if (retryAllowed && ++failureCount < MAX_FAILURE_RETRY) {
                        // Example: the first failure makes failureCount 1, so a new attempt runs
                        // in five minutes. The tenth failure makes it 10 and falls through to the
                        // abort branch.
                        scheduleRetry(CONNECT_RETRY_DELAY_MS)
                    } else {
                        // When retry was refused, the error handler has already set state and
                        // reason, so only a notification is needed.
                        if (retryAllowed) {
                            state = LiveSessionState.ABORTED
                            abortReason = ConnectionState.Ready
                        }
                        notifyListenersAsync(buildSessionInfo())
                    }
                }
            }
        }
    }

    /**
     * Returns true when the error was a bad token or bad ASC id and state was updated. Otherwise
     * returns false so the caller retries.
     */
    private fun handleTokenError(error: LiveSessionError): Boolean {
        when (error) {
            is LiveSessionError.BadTokenParameterError -> {
                state = LiveSessionState.ABORTED
                abortReason = ConnectionState.Idle
            }

            is LiveSessionError.BadAscIdParameterError -> {
                state = LiveSessionState.STOPPED
                abortReason = null
            }

            else -> {
                return false
            }
        }
        return true
    }

    private fun cancelPendingCallbacks() {
        // A null token removes every callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    private fun scheduleRetry(delay: Long) {
        cancelPendingCallbacks()
        // Each firing starts a fresh IO coroutine. A negative delay is clamped to zero.
        handler.postDelayed(
            {
                CoroutineScope(Dispatchers.IO).launch {
                    checkSessionState()
                }
            },
            max(0L, delay)
        )
    }

    override fun addListener(listener: SessionListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: SessionListener) {
        listeners.remove(listener)
    }

    override fun onChannelChanged(channel: Channel, skipConnection: Boolean) {
        // Any running session is stopped before a channel change, even when no new connection
        // follows.
        if (state != LiveSessionState.STOPPED) {
            stop()
        }
        // A connection starts only when it is not skipped, the user is authenticated and the
        // channel is session-controlled. The channel's serviceId becomes the session token.
        if (!skipConnection && callback.isAuthenticated() && channel.isSessionControlled) {
            startConnecting(channel.serviceId)
        }
    }

    override fun stop() {
        stopSession()
    }
}
