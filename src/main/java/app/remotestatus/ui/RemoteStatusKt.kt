/*
 * Drives the app-update and remote-status UI from AppUpdateViewModel. RemoteStatusScreen collects
 * uiState to either launch the Play in-app update flow through StartUpdateFlow or show
 * StatusDialog, and collects installState to report download progress and completion through
 * caller callbacks. Events from updateFlow can finish the activity, and every ON_RESUME asks the
 * view model to check for an update. StatusDialog logs a view event per status, and
 * StartUpdateFlow logs and starts the Play flow, then clears the view model's flags.
 */
package app.remotestatus.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import services.core.setup.Analytics
import app.common.findActivity
import app.core.ui.R
import app.core.ui.buttonElevation
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.Status
import com.dalrera.android.services.common.api.data.StatusAction
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import org.slf4j.LoggerFactory

/**
 * The anonymous object's enclosing class is this file's facade class, so the logger is named after
 * the file.
 */
private val logger = LoggerFactory.getLogger(object {}.javaClass.enclosingClass.name)

/**
 * onDownloadProgress gets a localized progress title; onDownloaded gets a message, an action label
 * and a callback that logs an install event and completes the update.
 */
@Composable
fun RemoteStatusScreen(
    modifier: Modifier = Modifier,
    shape: Shape = ButtonDefaults.shape,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    textColor: Color = Color.Unspecified,
    elevation: Dp = 0.dp,
    tonalElevation: Dp = AlertDialogDefaults.TonalElevation,
    onDownloadProgress: (String) -> Unit = { _ -> },
    onDownloaded: (String, String, () -> Unit) -> Unit = { _, _, _ -> }
) {
    val context = LocalContext.current
    val appUpdateViewModel = viewModel<AppUpdateViewModel>()

    val statusData by appUpdateViewModel.uiState.collectAsState()

    // The explicit casts below are needed because a delegated local property cannot be smart cast;
    // any other state shows nothing.
    when (statusData) {
        is UpdateEvent.StartGoogleUpdate -> {
            StartUpdateFlow(
                appUpdateManager = appUpdateViewModel.appUpdateManager,
                statusData = statusData as UpdateEvent.StartGoogleUpdate,
                onHandled = { appUpdateViewModel.clearUpdateFlags() }
            )
        }
        is UpdateEvent.SunRemoteStatus -> {
            val status = (statusData as UpdateEvent.SunRemoteStatus).status
            StatusDialog(
                modifier = modifier,
                status = status,
                onConfirmRequest = { appUpdateViewModel.showStatusDialog(status) },
                onDismissRequest = { appUpdateViewModel.handleStatusWithoutDialog(status) },
                shape = shape,
                colors = colors,
                textColor = textColor,
                elevation = elevation,
                tonalElevation = tonalElevation
            )
        }
        else -> { /* Do nothing */ }
    }

    val installState by appUpdateViewModel.installState.collectAsState()

    // Keyed on installState, so each new state cancels the previous run and handles only the
    // latest one.
    LaunchedEffect(installState) {
        when (installState) {
            is InstallStateEvent.Downloading -> {
                val titleText = with(installState as InstallStateEvent.Downloading) {
                    when {
                        // Multiplying before dividing keeps Long precision, e.g. 25_000_000 of
                        // 100_000_000 gives 25; a zero or negative count falls back to the generic
                        // text and avoids dividing by zero.
                        total > 0L && downloaded > 0L -> context.getString(
                            R.string.update_downloading_progress,
                            (downloaded * 100 / total).toInt()
                        )

                        else -> context.getString(R.string.update_downloading)
                    }
                }
                onDownloadProgress(titleText)
            }
            is InstallStateEvent.Downloaded -> {
                val message = context.getString(R.string.update_downloaded_message)
                val action = context.getString(R.string.update_downloaded_action)
                // The host decides when to run this callback, e.g. from a snackbar action; only
                // then is the install logged and completeUpdate called.
                onDownloaded(message, action) {
                    Analytics.tracker().onEvent(
                        Event.newBuilder()
                            .typeUserAction()
                            .key(context.getString(R.string.update_event_key))
                            .value(context.getString(R.string.update_install_event_value))
                            .build()
                    )
                    appUpdateViewModel.completeUpdate()
                }
            }
            else -> { /* Do nothing */ }
        }
    }

    // Keyed on Unit, so collection starts once and lasts as long as this composable stays in
    // composition.
    LaunchedEffect(Unit) {
        appUpdateViewModel.updateFlow.collect(FinishOnCloseCollector(context))
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner, so a new owner gets the observer re-added and the old one removed
    // through LifecycleObserverDisposable. A lifecycle that is already resumed replays ON_RESUME
    // to a newly added observer, so a check also runs on first composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> { appUpdateViewModel.checkForUpdate() }
                else -> { /* No op */ }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }
}

/**
 * The dismiss action is shared by the optional dismiss button and by back press or outside click
 * when those are allowed.
 */
@Composable
fun StatusDialog(
    modifier: Modifier = Modifier,
    status: Status,
    onConfirmRequest: () -> Unit,
    onDismissRequest: () -> Unit,
    shape: Shape = ButtonDefaults.shape,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    textColor: Color = Color.Unspecified,
    elevation: Dp = 0.dp,
    tonalElevation: Dp = AlertDialogDefaults.TonalElevation
) {
    val context = LocalContext.current

    // Keyed on status, so the view event is sent once per distinct status rather than on every
    // recomposition.
    LaunchedEffect(status) {
        Analytics.tracker().onEvent(
            Event.newBuilder()
                .typeView()
                .key(context.getString(R.string.status_event_key))
                .value(status.action.value.toString())
                .build()
        )
    }

    // With no dismiss text there is no dismiss button, and only the confirm button is shown.
    val titleText = status.getDismissButtonText()
    val dismissButton: (@Composable () -> Unit)? = if (titleText != null) {
        {
            Button(
                onClick = onDismissRequest,
                shape = shape,
                colors = colors,
                elevation = buttonElevation(elevation)
            ) {
                ButtonTextContent(title = titleText, titleColor = textColor)
            }
        }
    } else {
        null
    }

    // Only a recommended upgrade can be dismissed by back press or by a click outside
    val isUpgrade = status.action == StatusAction.ACTION_UPGRADE_MODE_RECOMMENDED

    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            Button(
                onClick = onConfirmRequest,
                shape = shape,
                colors = colors,
                elevation = buttonElevation(elevation)
            ) {
                ButtonStatusLabelContent(status = status, titleColor = textColor)
            }
        },
        modifier = modifier,
        dismissButton = dismissButton,
        title = { Text(stringResource(status.getStatusResId())) },
        text = { Text(status.getMessage()) },
        tonalElevation = tonalElevation,
        properties = DialogProperties(
            dismissOnBackPress = isUpgrade,
            dismissOnClickOutside = isUpgrade
        )
    )
}

/**
 * Starts the Play update flow for the given info and type, then reports back through onHandled.
 */
@Composable
private fun StartUpdateFlow(
    appUpdateManager: AppUpdateManager,
    statusData: UpdateEvent.StartGoogleUpdate,
    onHandled: () -> Unit
) {
    val context = LocalContext.current

    // Keyed on info and type, so a recomposition with the same request does not start the flow
    // again.
    LaunchedEffect(statusData.appUpdateInfo, statusData.appUpdateType) {
        // Without an activity nothing is logged or started and onHandled is not called, so the
        // view model's flags stay set.
        val activity = context.findActivity() ?: return@LaunchedEffect

        Analytics.tracker().onEvent(
            Event.newBuilder()
                .typeView()
                .key(context.getString(R.string.update_event_key))
                .value(statusData.kpiValue)
                .build()
        )

        try {
            // The literal 1 is passed as the request code the activity's result comes back with.
            appUpdateManager.startUpdateFlowForResult(
                statusData.appUpdateInfo,
                activity,
                AppUpdateOptions.newBuilder(statusData.appUpdateType).build(),
                1
            )
            // onHandled is reached only when the call does not throw; after an exception the flags
            // remain set and this effect reruns only if its keys change.
            onHandled()
        } catch (exception: Exception) {
            // Failures are reported as error events that carry the exception text and the
            // exception itself.
            Analytics.tracker().onEvent(
                Event.newBuilder()
                    .typeError()
                    .key(context.getString(R.string.update_event_key))
                    .value(exception.toString())
                    .addToKvStore(exception)
                    .build()
            )
        }
    }
}
