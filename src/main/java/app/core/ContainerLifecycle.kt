/*
 * Gives the container a default lifecycle: an enabled flag that shouldRun reports, a runCheck that
 * starts refresh() as a job registered in runners, and a shutdown that cancels the registered jobs
 * still running. Subclasses override refresh and logout, which do nothing here, and initialize is
 * a no-op.
 */
package app.core

import android.app.Application
import executors.SettingsBase
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Lifecycle of the services container (app.core.AppContainer): holds the application and
 * its executors and runs the container's lifecycle. While enabled, each return to the foreground
 * refreshes the container's data; going to the background cancels a refresh still running.
 */
abstract class ContainerLifecycle(
    protected val appContext: Application,
    protected val executors: SettingsBase
) : AdConfigProvider {

    override val runners = AdConfigProvider.Runners()

    /**
     * Volatile, because setEnabled and shouldRun may run on different threads.
     */
    @Volatile
    private var enabled = true

    override suspend fun initialize() {}

    override suspend fun shutdown() {
        runners.release()
    }

    override suspend fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * runCheck does not read this flag itself; it gates a run only when the caller checks it
     * first.
     */
    override fun shouldRun(): Boolean = enabled

    // The refresh is kept before it starts, so a stop right after its start still cancels it.
    override suspend fun runCheck(): Unit = coroutineScope {
        // coroutineScope makes runCheck wait until the refresh ends. If release() cancels the
        // refresh, the scope still returns normally, because a child's cancellation does not fail
        // its parent.
        launch(start = CoroutineStart.LAZY) { refresh() }.also { runners.add(it) }.start()
    }

    /** Reloads what the container caches; subclasses add their own data. */
    open suspend fun refresh() {}

    /** Signs the user out; [clearData] also drops what was stored for the account. */
    open suspend fun logout(clearData: Boolean) {}
}

