package app.remotestatus.ui

import com.dalrera.android.services.common.api.data.Status
import zk.a_2

/**
 * Events from the update check: start a Google update flow, show a remote status dialog, or do
 * nothing.
 */
sealed interface UpdateEvent {
    data class StartGoogleUpdate(
        val appUpdateInfo: a_2,
        val appUpdateType: Int,
        val kpiValue: String,
    ) : UpdateEvent

    data class SunRemoteStatus(
        val status: Status,
    ) : UpdateEvent

    data object Nothing : UpdateEvent
}
