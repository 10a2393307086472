package testing

import app.inappmessaging.LockGroup
import app.privacy2.PrivacyLocks
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import pollcore.PollActions

/**
 * The screen's group locks (pop-ups, polls, privacy) are the process's, and earlier tests may have left a dialog
 * pending: frees them, as a new process starts.
 */
fun freeTheScreen() = ServicesRepositoryInjector.getInstance().jobScheduler.run {
    listOf(LockGroup.DEFAULT, PollActions.NPS_POLL, PrivacyLocks.GROUP).forEach { done(it); free(it) }
    resetIfIdle()
}
