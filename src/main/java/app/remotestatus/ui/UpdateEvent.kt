/*
 * Outcomes of an update check: start an in-app update with its info, type and kpi value, show a
 * remote status, or do nothing.
 */
package app.remotestatus.ui

import com.dalrera.android.services.common.api.data.Status
import com.google.android.play.core.appupdate.AppUpdateInfo

sealed interface UpdateEvent {
    data class StartGoogleUpdate(
        val appUpdateInfo: AppUpdateInfo,
        val appUpdateType: Int,
        val kpiValue: String,
    ) : UpdateEvent

    data class SunRemoteStatus(
        val status: Status,
    ) : UpdateEvent

    data object NoAction : UpdateEvent
}
