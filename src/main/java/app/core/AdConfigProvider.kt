/*
 * Lets the application drive the services container. runCheck runs only when the caller has first
 * asked shouldRun. The work it starts goes into Runners, whose release() cancels whatever is still
 * running, and shutdown ends the container. The container also hands out the shared tracker and
 * the device model it reports.
 */
package app.core

import kotlinx.coroutines.Job

/**
 * The services container as the application drives it through its lifecycle (app.BaseApplication):
 * initialised once at start, checked each time the app comes to the foreground, its running work
 * released when the app goes to the background, shut down at the end.
 */
interface AdConfigProvider {

    /** Work the container started in the foreground. */
    val runners: Runners

    suspend fun initialize()

    suspend fun shutdown()

    /** Switches the foreground check on or off. */
    suspend fun setEnabled(enabled: Boolean)

    fun shouldRun(): Boolean

    suspend fun runCheck()

    /** The app's one eStat tracker, which the players start and stop (app.estat3.EstatTracker.createTracker). */
    fun createEstatTracker(): app.estat3.EstatTracker

    /** The device's model name, which the eStat tracker sends on Android TV. */
    fun getDeviceModel(): String

    /** Jobs started by the container; release() cancels those still running. */
    class Runners {
        private val jobs = mutableListOf<Job>()

        @Synchronized
        fun add(job: Job) {
            // Finished jobs are dropped on each add, so the list only holds work that release()
            // may still have to cancel.
            jobs.removeAll { it.isCompleted }
            jobs += job
        }

        @Synchronized
        fun release() {
            // Both methods lock the Runners instance, so a job added during a release is either
            // cancelled with the rest or kept for the next release.
            jobs.forEach { it.cancel() }
            jobs.clear()
        }
    }
}
