/*
 * Maps a remote Status's action to the texts of an update or warning dialog: confirm label,
 * dismiss label, message and title resource. Two upgrade modes, not-compatible and should-work are
 * the handled actions; getDismissButtonText returns null for any other, while the rest call
 * error() and throw IllegalStateException. Messages use the status's own text when present, else a
 * resource filled with the label of the hosting activity, or an empty string when none is found.
 */
package app.remotestatus.ui

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.dalrera.android.services.common.api.data.Status
import com.dalrera.android.services.common.api.data.StatusAction
import resources.R
import app.common.findActivity

/**
 * Despite its name, this returns the confirm button label: the update text for both upgrade modes
 * and the platform OK for the other two actions.
 */
@Composable
internal fun Status.getTitle(): String {
    return when (action) {
        StatusAction.ACTION_UPGRADE_MODE_RECOMMENDED,
        StatusAction.ACTION_UPGRADE_MODE_MANDATORY -> stringResource(R.string.status_dialog_update_button)
        StatusAction.ACTION_NOT_COMPATIBLE,
        StatusAction.ACTION_SHOULD_WORK -> stringResource(android.R.string.ok)
        else -> error("Dialog should not be displayed for status action value $action")
    }
}

/**
 * Only the two upgrade modes get a label, the recommended one using the platform Cancel; every
 * other action gives null instead of throwing.
 */
@Composable
internal fun Status.getDismissButtonText(): String? {
    return when (action) {
        StatusAction.ACTION_UPGRADE_MODE_RECOMMENDED -> stringResource(android.R.string.cancel)
        StatusAction.ACTION_UPGRADE_MODE_MANDATORY -> stringResource(R.string.status_dialog_mandatory_dismiss_button)
        else -> null
    }
}

@Composable
internal fun Status.getMessage(): String {
    val context = LocalContext.current
    val activity = context.findActivity()

    // Null when no activity is found from the context, in which case the formats below receive an
    // empty string.
    val activityName = activity?.let {
        AppUpdateViewModel.getAppLabel(it)
    }

    return when (action) {
        // Example: with a null message and an activity labelled Notes, the recommended message is
        // filled with the app-name format applied to Notes; with no activity it is filled with an
        // empty string.
        StatusAction.ACTION_UPGRADE_MODE_RECOMMENDED -> {
            this.message ?: stringResource(
                R.string.status_dialog_recommended_message,
                activityName?.let { stringResource(R.string.status_dialog_app_name_format, it) } ?: "",
            )
        }

        StatusAction.ACTION_UPGRADE_MODE_MANDATORY -> {
            this.message ?: stringResource(
                R.string.status_dialog_mandatory_message,
                activityName?.let { stringResource(R.string.status_dialog_app_name_format, it) } ?: "",
            )
        }

        // Unlike the upgrade cases, these two pass the raw label without the app-name format.
        StatusAction.ACTION_NOT_COMPATIBLE -> {
            this.message ?: stringResource(R.string.status_dialog_not_compatible_message, activityName ?: "")
        }

        StatusAction.ACTION_SHOULD_WORK -> {
            this.message ?: stringResource(R.string.status_dialog_should_work_message, activityName ?: "")
        }

        else -> error("Dialog should not be displayed for status action value $action")
    }
}

/**
 * Upgrade actions get the update title, while not-compatible and should-work get the warning
 * title.
 */
@StringRes
internal fun Status.getStatusResId(): Int {
    return when (action) {
        StatusAction.ACTION_UPGRADE_MODE_RECOMMENDED,
        StatusAction.ACTION_UPGRADE_MODE_MANDATORY -> R.string.status_dialog_update_title
        StatusAction.ACTION_NOT_COMPATIBLE,
        StatusAction.ACTION_SHOULD_WORK -> R.string.status_dialog_warning_title
        else -> error("Dialog should not be displayed for status action value $action")
    }
}
