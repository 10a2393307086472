/*
 * Collects the view model's UI events and, on FinishActivityEvent, finishes the activity found
 * from the context, doing nothing if none is found.
 */
package app.remotestatus.ui

import android.content.Context
import app.common.findActivity
import kotlinx.coroutines.flow.FlowCollector

class FinishOnCloseCollector(private val context: Context) : FlowCollector<AppUpdateViewModel.UiEvent> {
    override suspend fun emit(value: AppUpdateViewModel.UiEvent) {
        when (value) {
            AppUpdateViewModel.UiEvent.FinishActivityEvent -> {
                context.findActivity()?.finish()
            }
        }
    }
}
