/*
 * Tracks an app-wide session from activity lifecycle callbacks and reports launch-related events.
 * When no session is active, onActivityCreated in the main process reads a referrer from the
 * launching intent into pendingReferrer, removes the extras it used, and starts a device id
 * comparison and an exit reason check in the background. Android calls onActivityStarted after
 * onActivityCreated; it runs background repository tasks and, for an unguarded intent, marks the
 * session active and passes pendingReferrer to initApp on the main thread. When getStartedCount()
 * reaches 0 in the main process, the session closes and the next start opens a new one.
 */
package app.tracking2

import android.app.Activity
import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import app.activity.ActivityCounter
import app.error.IntentGuard
import app.error.ProcessHelper
import app.service2.ApplicationSettings
import app.storage.DeviceIdProvider
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.Referrer
import com.dalrera.android.services.common.api.data.Trigger
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory
import services.core.setup.AppStrings

open class AppLifecycleTracker(
    dalreraApplicationSettingsParam: ApplicationSettings,
    repositoryInjectorParam: ServicesRepositoryInjector
) : ActivityCounter() {

    companion object {
        private val LOG = LoggerFactory.getLogger(AppLifecycleTracker::class.java)
    }

    /**
     * Gates both the create and the start handling. It is set only in onActivityStarted for
     * unguarded intents and cleared in onActivityStopped.
     */
    open var isSessionActive = false

    /**
     * Timestamp of the last exit record reported. It starts at 0, so the first check reports any
     * record, and it is written from the io executor.
     */
    open var lastExitTimestamp = 0L

    /**
     * Filled in onActivityCreated, then taken once and cleared by syncAfterStart.
     */
    private var pendingReferrer: Referrer? = null

    private val settings = dalreraApplicationSettingsParam

    private val repositoryInjector = repositoryInjectorParam

    /**
     * Maps an ApplicationExitInfo reason code to its constant name. Codes not listed come back as
     * the plain number, for example 99 gives "99".
     */
    private fun describeExitReason(reason: Int): String {
        return when (reason) {
            ApplicationExitInfo.REASON_UNKNOWN -> "REASON_UNKNOWN"
            ApplicationExitInfo.REASON_EXIT_SELF -> "REASON_EXIT_SELF"
            ApplicationExitInfo.REASON_SIGNALED -> "REASON_SIGNALED"
            ApplicationExitInfo.REASON_LOW_MEMORY -> "REASON_LOW_MEMORY"
            ApplicationExitInfo.REASON_CRASH -> "REASON_CRASH"
            ApplicationExitInfo.REASON_CRASH_NATIVE -> "REASON_CRASH_NATIVE"
            ApplicationExitInfo.REASON_ANR -> "REASON_ANR"
            ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "REASON_INITIALIZATION_FAILURE"
            ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "REASON_PERMISSION_CHANGE"
            ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "REASON_EXCESSIVE_RESOURCE_USAGE"
            ApplicationExitInfo.REASON_USER_REQUESTED -> "REASON_USER_REQUESTED"
            ApplicationExitInfo.REASON_USER_STOPPED -> "REASON_USER_STOPPED"
            ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "REASON_DEPENDENCY_DIED"
            ApplicationExitInfo.REASON_OTHER -> "REASON_OTHER"
            ApplicationExitInfo.REASON_FREEZER -> "REASON_FREEZER"
            else -> "$reason"
        }
    }

    /**
     * Runs on an IO coroutine. It reports an event carrying both ids only when getDeviceIdOrNull
     * returns an id that differs from the one readSpoofedId returns; a null current id or equal
     * ids report nothing.
     */
    private fun reportInstallReferrer(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            val cachedId = DeviceIdProvider.readSpoofedId(context)
            val currentId = DeviceIdProvider.getDeviceIdOrNull(context)
            if (currentId != null && cachedId != currentId) {
                repositoryInjector.eventRepository.onEvent(
                    Event.newBuilder()
                        .type(context.getString(AppStrings.eventType))
                        .key(context.getString(AppStrings.referrerKey))
                        .addToKvStore(context.getString(AppStrings.previousIdKey), cachedId)
                        .addToKvStore(context.getString(AppStrings.currentIdKey), currentId)
                        .build()
                )
            }
        }
    }

    private fun scheduleExitReasonCheck(context: Context) {
        try {
            // ApplicationExitInfo and getHistoricalProcessExitReasons need API 30, so older
            // devices skip the check.
            if (Build.VERSION.SDK_INT < 30) return
            settings.executors.io().execute {
                var exitInfo: ApplicationExitInfo? = null
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                if (activityManager != null) {
                    // Passing pid 0 and maxNum 1 asks for only the most recent exit record of this
                    // package.
                    val exitList = activityManager.getHistoricalProcessExitReasons(context.packageName, 0, 1)
                    if (!exitList.isNullOrEmpty()) {
                        val last = exitList.firstOrNull()
                        // A record whose timestamp equals lastExitTimestamp was already reported
                        // by this object and is dropped.
                        exitInfo = if (last?.timestamp != lastExitTimestamp) last else null
                    }
                }
                exitInfo?.let {
                    lastExitTimestamp = it.timestamp
                    val reason = describeExitReason(it.reason)
                    repositoryInjector.eventRepository.onEvent(
                        Event.newBuilder().type(context.getString(AppStrings.eventType))
                            .key(context.getString(AppStrings.eventKey))
                            .value(reason).setExplicitReport(true).build()
                    )
                }
            }
        } catch (err: Exception) {
            // A failure while scheduling is reported as an event with value "error", with the
            // exception added to the kv store.
            repositoryInjector.eventRepository.onEvent(
                Event.newBuilder().type(context.getString(AppStrings.eventType))
                    .key(context.getString(AppStrings.eventKey)).value("error").addToKvStore(err)
                    .setExplicitReport(true).build()
            )
        }
    }

    /**
     * Any Throwable silently stops the remaining steps. If it happens before the referrer is
     * taken, pendingReferrer stays set for the next call.
     */
    private fun syncAfterStart(activity: Activity) {
        try {
            repositoryInjector.profileRepository.checkIdentityChange()
            if (repositoryInjector.isDebugMode) {
                repositoryInjector.dataSourceRepository.reportUse()
            }
            repositoryInjector.pushConfigRepository.refreshSystemNotificationState()
            repositoryInjector.profileRepository.scheduleUpdate()

            val referrer = pendingReferrer
            // Cleared before posting, so a referrer reaches initApp at most once.
            pendingReferrer = null

            // initApp runs later on the main looper, after this callback has returned.
            val mainHandler = Handler(activity.mainLooper)
            mainHandler.post {
                repositoryInjector.profileRepository.initApp(referrer) // called on main thread
            }
        } catch (_: Throwable) {
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)

        if (!isSessionActive) {
            if (ProcessHelper.isMainProcess(activity.applicationContext)) {
                activity.intent?.let { intent ->
                    val trigger = if (intent.hasExtra("t_bkb_t")) {
                        Trigger.importFromExternalBundle(intent.getBundleExtra("t_bkb_t"))
                    } else {
                        null
                    }
                    pendingReferrer = if (trigger != null) {
                        Referrer.createFromTrigger(trigger)
                    } else {
                        val deeplink = Referrer.run { intent.getReferrerFromBundleExtra() }
                        if (deeplink != null) {
                            deeplink
                        } else {
                            // A null or empty data string gives null. A non-empty one becomes a
                            // UniversalLinkReferrer with source "sun" when it starts with either
                            // prefix, and "unknown" otherwise.
                            intent.dataString?.let { link ->
                                if (link.isNotEmpty()) {
                                    if (link.startsWith("https://u.") || link.startsWith("https://qlf-u.")) {
                                        Referrer.UniversalLinkReferrer("sun", link)
                                    } else {
                                        Referrer.UniversalLinkReferrer("unknown", link)
                                    }
                                } else null
                            }
                        }
                    }
                    // Once the extras are removed, later reads of this same intent object find no
                    // referrer.
                    Referrer.run { intent.removeReferrerExtra() }
                    intent.removeExtra("t_bkb_t")

                    scheduleExitReasonCheck(activity.applicationContext)
                    reportInstallReferrer(activity.applicationContext)
                }
            }
        }

    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        // counter is read, its value is not used
        getResumedCount()
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        // counter is read, its value is not used
        getStartedCount()

        // This work runs only while no session is active and only in the main process.
        if (!isSessionActive) {
            if (ProcessHelper.isMainProcess(activity.applicationContext)) {
                try {
                    // These io tasks run even for a guarded intent. In that case isSessionActive
                    // stays false, so the next start runs them again.
                    settings.executors.io().execute {
                        repositoryInjector.eventRepository.flush()
                        repositoryInjector.configStore.checkAppInfo()
                        repositoryInjector.syncRepository.onActivityLaunched()
                        repositoryInjector.jobScheduler.resetIfIdle()
                        repositoryInjector.eventRepository.notifySessionState(true)
                    }
                } catch (_: Throwable) {
                }

                val intent = activity.intent
                // A guarded intent never opens a session and never consumes pendingReferrer.
                if (intent == null || !IntentGuard.isGuarded(intent)) {
                    isSessionActive = true
                    syncAfterStart(activity)
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)

        // Checked after super.onActivityStopped has run; a count of 0 ends the session and
        // re-enables the start handling.
        if (getStartedCount() == 0) {
            if (ProcessHelper.isMainProcess(activity.applicationContext)) {
                isSessionActive = false
                repositoryInjector.eventRepository.closeSession()

                activity.intent
            }
        }
    }

}
