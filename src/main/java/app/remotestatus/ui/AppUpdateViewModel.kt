/*
 * Decides whether to start an in-app update through the Play update API, show a remote status
 * dialog, or do nothing, and publishes that choice as uiState. Config flags and remote status
 * arrive through SetupConfig flows collected in init. checkForUpdate resets the per-check flags
 * and, when the Google flag is on, fetches AppUpdateInfo, whose result feeds updateUiState. Status
 * emissions also call updateUiState, but nothing is decided until a check has finished. One-shot
 * finish requests go out through updateFlow, and download progress through installState.
 */
package app.remotestatus.ui

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.Status
import com.dalrera.android.services.common.api.data.StatusAction
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallException
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import compat.getInstallerPackageName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import services.core.setup.Analytics
import services.core.setup.SetupConfig
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min

class AppUpdateViewModel(application: Application) : AndroidViewModel(application) {

    private val appContext: Context get() = getApplication<Application>().applicationContext

    /**
     * Buffered channel exposed with receiveAsFlow, so each UiEvent is delivered once, to a single
     * collector, rather than replayed to new ones.
     */
    private val updateChannel = Channel<UiEvent>(Channel.BUFFERED)
    val updateFlow = updateChannel.receiveAsFlow()

    private val mutableUiState = MutableStateFlow<UpdateEvent>(UpdateEvent.NoAction)
    /**
     * Publicly exposed ui state.
     */
    val uiState: MutableStateFlow<UpdateEvent> = mutableUiState
    /**
     * Check if Google Update API is enabled with a config flag.
     */
    private var useGoogleUpdateApi: AtomicBoolean = AtomicBoolean(false)
    /**
     * Number of stale days after which a flexible update is started.
     */
    private var daysCounter: AtomicInteger = AtomicInteger(30)
    /**
     * Google app update manager
     */
    val appUpdateManager: AppUpdateManager by lazy {
        createAppUpdateManager()
    }
    /**
     * App update info is being loaded
     */
    private var updateInfoLoading: Boolean = true
    /**
     * Holds the Google App Update Info
     */
    private var appUpdateInfo: AppUpdateInfo? = null
    /**
     * Status provided by remote status service
     */
    private var status: Status? = null
    /**
     * Holds the install state event
     */
    private val mutableInstallState = MutableStateFlow<InstallStateEvent>(InstallStateEvent.Other)
    val installState: MutableStateFlow<InstallStateEvent> = mutableInstallState
    /**
     * If dialog was shown for an update
     */
    private var dialogShown = false

    /**
     * Both config loaders and the status collector launch asynchronously. useGoogleUpdateApi is
     * therefore still false if checkForUpdate runs before the flag coroutine has set it. Touching
     * appUpdateManager here forces the lazy manager to be created during construction.
     */
    init {
        loadGoogleUpdateFlag()
        loadDaysCountConfig()
        appUpdateManager.registerListener { state: InstallState ->
            onInstallStateChanged(state)
        }
        viewModelScope.launch(Dispatchers.IO) {
            SetupConfig.getInstance().observeStatus().asFlow().flowOn(Dispatchers.IO).collect(StatusCollector())
        }
    }

    /**
     * Reads the current flag once and then keeps following later changes. Both paths go through
     * setGoogleUpdateEnabled, so a non-"true" value disables the API.
     */
    private fun loadGoogleUpdateFlag() {
        viewModelScope.launch(Dispatchers.IO) {
            val value = SetupConfig.getInstance().getConfigValue("enableGoogleUpdateApi", "false")
            if (value != null) {
                setGoogleUpdateEnabled(value)
            }
        }
        viewModelScope.launch(Dispatchers.IO) {
            SetupConfig.getInstance().observeConfigValue("enableGoogleUpdateApi", "false").asFlow().flowOn(Dispatchers.IO)
                .collect(EnableFlagCollector())
        }
    }

    /**
     * An unparsable value in the one-shot read keeps the previous count. In the observer, an
     * unparsable or null value resets it to 30. For example, "abc" from the observer sets 30.
     */
    private fun loadDaysCountConfig() {
        viewModelScope.launch(Dispatchers.IO) {
            val value = SetupConfig.getInstance().getConfigValue("daysCountForGoogleAutoUpdate", "30")
            if (value != null) {
                value.toIntOrNull()?.let { daysCounter.set(it) }
            }

        }
        viewModelScope.launch(Dispatchers.IO) {
            SetupConfig.getInstance().observeConfigValue("daysCountForGoogleAutoUpdate", "30").asFlow().flowOn(Dispatchers.IO)
                .collect(DaysCountCollector())
        }
    }

    /**
     * toBoolean is case-insensitive and yields false for anything other than "true", so a null or
     * "yes" leaves the API disabled.
     */
    private fun setGoogleUpdateEnabled(value: String?) {
        try {
            useGoogleUpdateApi.set(value?.toBoolean() ?: false)
        } catch (e: Exception) {
            useGoogleUpdateApi.set(false)
        }
    }

    private inner class EnableFlagCollector : FlowCollector<String?> {
        override suspend fun emit(value: String?) =
            setGoogleUpdateEnabled(value)
    }

    /**
     * Each new remote status replaces the stored one and re-evaluates the UI state. That
     * evaluation returns early while update info is still loading.
     */
    private inner class StatusCollector : FlowCollector<Status> {
        override suspend fun emit(value: Status) {
            status = value
            updateUiState()
        }
    }

    private inner class DaysCountCollector : FlowCollector<String?> {
        override suspend fun emit(value: String?) {
            this@AppUpdateViewModel.daysCounter.set(value?.toIntOrNull() ?: 30)
        }
    }

    /**
     * A null or empty url falls back to the store listing built from the package name.
     */
    private fun openUpdateUrl(updateUrl: String?) {
        if (updateUrl.isNullOrEmpty()) {
            UpdateHelper.openStoreListing(appContext)
        } else {
            UpdateHelper.openUrl(appContext, updateUrl)
        }
    }

    /**
     * All three rules must pass. With count 3 and displayCount 3 the dialog is suppressed, while
     * count 0 disables the limit. ACTION_OK with an empty message is never shown.
     */
    private fun shouldShowDialog(status: Status?): Boolean {
        return status != null &&
                // When updates are disabled, only a mandatory upgrade is shown
                (status.action == StatusAction.ACTION_UPGRADE_MODE_MANDATORY || !isUpdateDisabled()) &&
                // An OK status is only shown when it carries a message
                (status.action != StatusAction.ACTION_OK || !TextUtils.isEmpty(status.message)) &&
                // When count is > 0 , only show if displayCount < count
                (status.count == 0 || (status.displayCount < status.count))
    }

    /**
     * Update the current ui state in checking comparing both app update info and status
     */
    private fun updateUiState() {
        // Starts out true, so statuses that arrive before the first checkForUpdate are only stored
        // and are acted on once a check completes.
        if (updateInfoLoading) {
            return
        }

        val status = this.status
        if (status == null) {
            mutableUiState.value = UpdateEvent.NoAction
            return
        }
        // Staleness is null when the store gives no value and is then treated as 0, so the
        // flexible auto-update branch never fires in that case.
        val stalenessDays = appUpdateInfo?.clientVersionStalenessDays() ?: 0

        val appUpdateInfo = this.appUpdateInfo

        // Without update info (Google flag off, or a failed fetch) only the remote status rules
        // apply.
        if (appUpdateInfo == null) {
            if (shouldShowDialog(status)) {
                mutableUiState.value = UpdateEvent.SunRemoteStatus(status)
            } else {
                mutableUiState.value = UpdateEvent.NoAction
            }

            return
        } else {
            // Reports the update info to analytics. Any exception while building or sending it is
            // replaced by an "appUpdateInfo error" event, and the state decision below still runs.
            try {
                val analytics = Analytics.tracker()
                val dataBuilder = Event.Companion.newBuilder()
                    .type(appContext.getString(R.string.app_settings_sun_data_type))
                    .key(appContext.getString(R.string.app_settings_sun_data_key))
                    .value("updateAvailability_${appUpdateInfo.updateAvailability().updateAvailabilityToString()}")
                    .addToKvStore("status", status.action.value.toString())
                    .addToKvStore("availableVersionCode", appUpdateInfo.availableVersionCode().toString())
                    .addToKvStore("updateAvailability", appUpdateInfo.updateAvailability().updateAvailabilityToString())
                    .addToKvStore("clientVersionStalenessDays", appUpdateInfo.clientVersionStalenessDays()?.toString())
                    .addToKvStore("isUpdateTypeAllowed", "IMMEDIATE=${appUpdateInfo.isUpdateTypeAllowed(1)}, FLEXIBLE=${appUpdateInfo.isUpdateTypeAllowed(0)}")

                // Failed preconditions are only collected for an update type that is not allowed,
                // joined with ";" (for example "CANNOT_DISPLAY;DEVICE_STATUS").
                if (!appUpdateInfo.isUpdateTypeAllowed(1)) {
                    appUpdateInfo.getFailedUpdatePreconditions(AppUpdateOptions.newBuilder(1).build())
                        .joinToString(";") { it.formatImmediatePrecondition() }
                        .let { dataBuilder.addToKvStore("failedUpdatePreconditionsImmediate", it) }
                }
                if (!appUpdateInfo.isUpdateTypeAllowed(0)) {
                    appUpdateInfo.getFailedUpdatePreconditions(AppUpdateOptions.newBuilder(0).build())
                        .joinToString(";") { it.formatFlexiblePrecondition() }
                        .let { dataBuilder.addToKvStore("failedUpdatePreconditionsFlexible", it) }
                }

                analytics.onEvent(
                    dataBuilder
                        .addToKvStore("installStatus", appUpdateInfo.installStatus().installStatusToString())
                        .setExplicitReport(true)
                        .build()
                )
            } catch (e: Exception) {
                Analytics.tracker().onEvent(
                    Event.Companion.newBuilder()
                        .type(appContext.getString(R.string.app_settings_sun_data_type))
                        .key(appContext.getString(R.string.app_settings_sun_data_key))
                        .value("appUpdateInfo error")
                        .setExplicitReport(true)
                        .build()
                )
            }

            // Prepare the dialog only once
            // dialogShown is reset when checking update
            if (dialogShown) {
                return
            }

            // The mandatory case is checked before isUpdateDisabled, so it applies even when
            // updates are disabled. It needs the type-1 (IMMEDIATE) update to be allowed and an
            // availability of 2 or 3.
            if (status.action == StatusAction.ACTION_UPGRADE_MODE_MANDATORY &&
                appUpdateInfo.isUpdateTypeAllowed(1) &&
                (appUpdateInfo.updateAvailability() == 2 || appUpdateInfo.updateAvailability() == 3)) {

                // If a Google update has already been started, finish the activity
                if (mutableUiState.value is UpdateEvent.StartGoogleUpdate) {
                    // checkForUpdate does not reset uiState, so a StartGoogleUpdate from an
                    // earlier check is still present here. This branch leaves dialogShown false,
                    // so each later status emission asks to finish again.
                    emitFinishEvent()
                } else {
                    mutableUiState.value = UpdateEvent.StartGoogleUpdate(appUpdateInfo, 1, "must_upgrade")
                    dialogShown = true
                }

            } else if (isUpdateDisabled()) {
                // Disabled updates block every Google branch below as well as the remote status
                // dialog.
                mutableUiState.value = UpdateEvent.NoAction
            } else if (UpdateHelper.run { appUpdateInfo.updateAvailability() == 3 && appUpdateInfo.isUpdateTypeAllowed(1) }) {

                // If a Google update has already been started, clear the state
                if (mutableUiState.value is UpdateEvent.StartGoogleUpdate) {
                    mutableUiState.value = UpdateEvent.NoAction
                } else {
                    mutableUiState.value = UpdateEvent.StartGoogleUpdate(appUpdateInfo, 1, "in_progress")
                }
                dialogShown = true

                // Flexible update (google auto update) when the app is stale for more than the configured days
            } else if (UpdateHelper.run { appUpdateInfo.checkUpdateType(0) } &&
                (stalenessDays > daysCounter.get())) {

                // If a Google update has already been started, clear the state
                if (mutableUiState.value is UpdateEvent.StartGoogleUpdate) {
                    mutableUiState.value = UpdateEvent.NoAction
                } else {
                    mutableUiState.value = UpdateEvent.StartGoogleUpdate(appUpdateInfo, 0, "google_auto_update")
                }
                dialogShown = true

                // Recommended remote status
            } else if (shouldShowDialog(status) && status.action == StatusAction.ACTION_UPGRADE_MODE_RECOMMENDED) {

                // If a Google update has already been started, clear the state
                if (mutableUiState.value is UpdateEvent.StartGoogleUpdate) {
                    mutableUiState.value = UpdateEvent.NoAction
                } else if (appUpdateInfo.checkUpdateType(0)) {
                    // Start a flexible Google update when one is available
                    mutableUiState.value = UpdateEvent.StartGoogleUpdate(appUpdateInfo, 0, "should_upgrade")
                } else {
                    mutableUiState.value = UpdateEvent.SunRemoteStatus(status)
                }
                dialogShown = true
            } else if (shouldShowDialog(status)) {
                mutableUiState.value = UpdateEvent.SunRemoteStatus(status)
            } else {
                mutableUiState.value = UpdateEvent.NoAction
            }
        }
    }

    private fun Int.formatImmediatePrecondition() =
        UpdateHelper.run { installErrorToString() }

    private fun Int.formatFlexiblePrecondition() =
        UpdateHelper.run { installErrorToString() }

    /**
     * Sent from viewModelScope, so the send suspends only that coroutine if the buffer is full,
     * and stops if the scope is cancelled.
     */
    private fun emitFinishEvent() {
        viewModelScope.launch {
            updateChannel.send(UiEvent.FinishActivityEvent)
        }
    }

    /**
     * Maps install status 2 to download progress and 11 to Downloaded. Every other status becomes
     * Other.
     */
    private fun onInstallStateChanged(state: InstallState) {
        if (useGoogleUpdateApi.get()) {
            mutableInstallState.value = when {
                state.installStatus() == 2 -> InstallStateEvent.Downloading(state.bytesDownloaded(), state.totalBytesToDownload())
                state.installStatus() == 11 -> InstallStateEvent.Downloaded
                else -> InstallStateEvent.Other
            }
        } else {
            InstallStateEvent.Other
        }
    }

    private fun createAppUpdateManager(): AppUpdateManager {
        return AppUpdateManagerFactory.create(getApplication())
    }

    /**
     * Runs from the task's completion listener. The loading flag is cleared before the result is
     * examined, so updateUiState always evaluates, even on failure. A failed task leaves
     * appUpdateInfo null, which checkForUpdate set, and reports the error code or "other" together
     * with the installer source.
     */
    private fun onAppUpdateInfoResult(result: Task<*>) {
        updateInfoLoading = false
        if (result.isSuccessful) {
            appUpdateInfo = result.result as AppUpdateInfo?
        } else {

            val installerPkgName = appContext.getInstallerPackageName()
            val installerSource = UpdateHelper.run { installerPkgName.toInstallerSource() }

            Analytics.tracker().onEvent(
                Event.Companion.newBuilder()
                    .type(appContext.getString(R.string.app_settings_sun_data_type))
                    .key(appContext.getString(R.string.app_settings_sun_data_key))
                    .value(
                        appContext.getString(
                            R.string.app_settings_sun_data_value,
                            (result.exception as? InstallException)?.errorCode ?: "other",
                            installerSource
                        )
                    )
                    .addToKvStore("installerPackageName", installerPkgName)
                    .addToKvStore(result.exception)
                    .setExplicitReport(true)
                    .build()
            )
        }

        updateUiState()
    }

    /**
     * Both an exception and a null installer name produce "unknown", which toInstallerSource then
     * passes through unchanged.
     */
    private fun Context.getInstallerPackageName(): String {
        val context = applicationContext
        return try {
            context.packageManager.getInstallerPackageName(context.packageName)
        } catch (e: Exception) {
            null
        } ?: "unknown"
    }

    fun isUpdateDisabled(): Boolean {
        return SetupConfig.getInstance().isUpdateDisabled()
    }

    /**
     * Runs the action for a status the user confirmed. Flags are cleared and the state reset
     * first, and actions without a dialog, such as ACTION_OK, throw. Mandatory and not-compatible
     * statuses also ask the activity to finish after opening any URL.
     */
    fun showStatusDialog(status: Status) {
        clearUpdateFlags()
        mutableUiState.value = UpdateEvent.NoAction

        when (status.action) {
            StatusAction.ACTION_UPGRADE_MODE_RECOMMENDED -> {
                openUpdateUrl(status.url)
            }
            StatusAction.ACTION_UPGRADE_MODE_MANDATORY -> {
                openUpdateUrl(status.url)
                emitFinishEvent()
            }
            StatusAction.ACTION_NOT_COMPATIBLE -> {
                if (!status.url.isNullOrEmpty()) {
                    UpdateHelper.openUrl(appContext, status.url)
                }
                emitFinishEvent()
            }
            StatusAction.ACTION_SHOULD_WORK -> {
                if (!status.url.isNullOrEmpty()) {
                    UpdateHelper.openUrl(appContext, status.url)
                }
            }
            else -> {
                throw IllegalStateException("Dialog should not be displayed for status action value ${status.action}")
            }
        }
    }

    /**
     * Same reset as showStatusDialog, but no URL is opened. Only mandatory and not-compatible
     * statuses request a finish.
     */
    fun handleStatusWithoutDialog(status: Status) {
        clearUpdateFlags()
        mutableUiState.value = UpdateEvent.NoAction

        when (status.action) {
            StatusAction.ACTION_UPGRADE_MODE_MANDATORY -> {
                emitFinishEvent()
            }
            StatusAction.ACTION_NOT_COMPATIBLE -> {
                emitFinishEvent()
            }
            else -> {
            }
        }
    }

    fun clearUpdateFlags() {
        SetupConfig.getInstance().clearUpdateFlags()
    }

    /**
     * Clears the previous info and dialogShown before every check so updateUiState can choose
     * again. With the Google API off, loading ends at once and the decision uses the stored status
     * only.
     */
    fun checkForUpdate() {
        appUpdateInfo = null
        dialogShown = false
        if (useGoogleUpdateApi.get()) {
            updateInfoLoading = true
            appUpdateManager.appUpdateInfo
                .addOnCompleteListener { onAppUpdateInfoResult(it) }
        } else {
            updateInfoLoading = false
            updateUiState()
        }
    }

    /**
     * Forwards to the manager, which completes a flexible update whose download has finished.
     */
    fun completeUpdate() {
        appUpdateManager.completeUpdate()
    }

    /**
     * Named UpdateHelper so that UpdateHelper.run { } brings its private extension functions into
     * scope in the view model.
     */
    companion object UpdateHelper {

            private val logger: Logger = LoggerFactory.getLogger(AppUpdateViewModel::class.java)

            /**
             * Uses the activity's manifest label and falls back to the activity title when the
             * component cannot be found.
             */
            fun getAppLabel(activity: Activity):
            CharSequence {
                val label: CharSequence = try {
                    val activityInfo = activity.packageManager.getActivityInfo(activity.componentName, PackageManager.GET_META_DATA)
                    activityInfo.loadLabel(activity.packageManager).toString()
                } catch (e: PackageManager.NameNotFoundException) {
                    activity.title
                }

                return label
            }


            /**
             * FLAG_ACTIVITY_NEW_TASK is needed because callers pass the application context. A
             * missing handler is ignored, so nothing opens.
             */
            fun openUrl(context: Context, url: String?) {
                if (url != null) {
                    try {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        })
                    } catch (e: ActivityNotFoundException) {
                        // No activity can handle the url
                    }
                }
            }

            fun openStoreListing(context: Context) {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.store_listing, context.packageName))).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                } catch (e: ActivityNotFoundException) {
                    // No activity can handle the store listing
                }
            }

        /**
         * Known store packages map to fixed names. Any other name is cut to at most 50 characters
         * and lowercased, so a 60-character name keeps its first 50.
         */
        private fun String.toInstallerSource() =
            when (this) {
                "com.android.vending" -> "google_play_store"
                "com.google.android.packageinstaller" -> "package_installer"
                "com.amazon.venezia" -> "amazon"
                "com.huawei.appmarket" -> "huawei"
                else -> substring(0, min(length, 50)).lowercase()
            }

        /**
         * Used for both the flexible auto-update and the recommended-status branches. Availability
         * 3 does not qualify here.
         */
        private fun AppUpdateInfo.checkUpdateType(updateType: Int): Boolean =
            updateAvailability() == 2 && isUpdateTypeAllowed(updateType)

        /**
         * Values that are not in the list fall back to their decimal text.
         */
        private fun Int.installStatusToString(): String =
            when (this) {
                InstallStatus.DOWNLOADED -> "DOWNLOADED"
                InstallStatus.CANCELED -> "CANCELED"
                InstallStatus.DOWNLOADING -> "DOWNLOADING"
                InstallStatus.FAILED -> "FAILED"
                InstallStatus.INSTALLING -> "INSTALLING"
                InstallStatus.INSTALLED -> "INSTALLED"
                InstallStatus.PENDING -> "PENDING"
                InstallStatus.UNKNOWN -> "UNKNOWN"
                else -> toString()
            }

        private fun Int.updateAvailabilityToString(): String =
            when (this) {
                UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> "DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS"
                UpdateAvailability.UPDATE_AVAILABLE -> "UPDATE_AVAILABLE"
                UpdateAvailability.UPDATE_NOT_AVAILABLE -> "UPDATE_NOT_AVAILABLE"
                UpdateAvailability.UNKNOWN -> "UNKNOWN"
                else -> toString()
            }

        /**
         * Maps the failed-precondition codes used in analytics. Codes above 5 are logged as plain
         * numbers.
         */
        private fun Int.installErrorToString(): String =
            when (this) {
                0 -> "UNKNOWN"
                1 -> "CANNOT_DISPLAY"
                2 -> "NEED_STORE_TO_PROCEED"
                3 -> "INSUFFICIENT_STORAGE"
                4 -> "DEVICE_STATUS"
                5 -> "APP_VERSION_FRESH"
                else -> toString()
            }

    }

    /**
     * One-shot events delivered through updateFlow, separate from the persistent uiState.
     */
    sealed interface UiEvent {
        data object FinishActivityEvent : UiEvent
    }
}
