/*
 * Base Android application that supplies a WorkManager configuration and routes startup, shutdown,
 * flag and check calls to the component from getAppComponent(). As a lifecycle observer, start
 * launches the guarded check in the background and stop releases the component's runners. The
 * suspend helpers finish even when the calling coroutine is cancelled.
 */
package app

import android.app.Application
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.work.Configuration
import app.core.AdConfigProvider
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseApplication : Application(), DefaultLifecycleObserver, Configuration.Provider {

    override val workManagerConfiguration
        get() = Configuration.Builder().setMinimumLoggingLevel(Log.ERROR).build()

    abstract fun getAppComponent(): AdConfigProvider

    /**
     * NonCancellable lets initialization complete even if the caller's coroutine is cancelled
     * midway; runShutdown and applyFlag use the same guard.
     */
    open suspend fun runInitialization() = withContext(NonCancellable) {
        getAppComponent().initialize()
    }

    suspend fun runShutdown() = withContext(NonCancellable) {
        getAppComponent().shutdown()
    }

    suspend fun applyFlag(enabled: Boolean) = withContext(NonCancellable) {
        getAppComponent().setEnabled(enabled)
    }

    protected open fun releaseResources() {
        getAppComponent().runners.release()
    }

    protected open suspend fun runGuardedCheck() {
        // The check only runs when the component asks for it
        if (getAppComponent().shouldRun()) {
            getAppComponent().runCheck()
        }
    }

    private fun startBackgroundWork() {
        // A new scope is created on each start and is not tied to any lifecycle, so a check
        // started here keeps running after onStop.
        CoroutineScope(Dispatchers.Default).launch {
            runGuardedCheck()
        }
    }

    fun getAppPackageName() = packageName!!

    /** The app's version name, "" when the package declares none. */
    fun appVersion(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

    override fun onStart(owner: LifecycleOwner) = startBackgroundWork()

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        releaseResources()
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(BaseApplication::class.java)
    }
}
