package testing

import com.dalrera.android.services.core.repository.ServicesRepositoryInjector

/**
 * The screen's group locks (pop-ups, polls, privacy) are the process's, which the tests of a class share, and the app
 * sets up its services (with the tracker whose session start resets them) in the first test only: resets them as that
 * start does. A group still locked or reserved stays so, and holds the next test's screen.
 */
fun freeTheScreen() = ServicesRepositoryInjector.getInstance().jobScheduler.resetIfIdle()
