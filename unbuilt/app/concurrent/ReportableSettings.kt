package app.concurrent

import android.os.Handler
import android.os.Looper
import org.slf4j.LoggerFactory
import java.util.concurrent.Executor

/**
 * Observable executor implementations.
 *
 * This implementations notifies providing a throwable when while running the command and error occurred.
 *
 * This inner implementation is used directly by parameter or attached depending on its concrete implementation of underline executor.
 */
internal class ReportableSettings(
    override val diskIO: Executor = ThreadPools.defaultDiskExecutor(),
    override val networkIO: Executor = ThreadPools.defaultNetworkExecutor(),
    private val serialThread: Executor = ThreadPools.defaultSerialExecutor(),
    private val mainThread: Executor = MainThreadExecutor()
) : SettingsBase, RandomChecks {


    companion object {
        private val logger = LoggerFactory.getLogger(ReportableSettings::class.java)

        /**
         * Runs the command on the calling thread.
         *
         * Any crash occurs while running the command is ignore silently.
         */
        private fun runSafely(command: Runnable) {
            try {
                command.run()
            } catch (e: Throwable) {
            }
        }

        /**
         * Every executor of directInstance runs the command on the caller's thread and drops its
         * exceptions, so onError is never reached through it.
         */
        private val directExecutor = Executor { runSafely(it) }

        val directInstance = ReportableSettings(
            diskIO = this.directExecutor,
            networkIO = this.directExecutor,
            serialThread = this.directExecutor,
            mainThread = this.directExecutor
        )
    }

    private var listener: RandomChecks? = null

    /**
     * Only the disk and network executors are attached, so errors from the serial and main
     * executors never reach onError.
     */
    init {
        if (diskIO is ThreadPools.Listener) {
            diskIO.attach(this)
        }
        if (networkIO is ThreadPools.Listener) {
            networkIO.attach(this)
        }
    }

    /**
     * Reports the error to listener.
     */
    override fun onError(t: Throwable) {
        // With no listener set, the error is dropped.
        listener?.onError(t)
    }

    /**
     * Defines the listener for error reported by any executor.
     */
    fun setListener(listener: RandomChecks?) {
        this.listener = listener
    }

    private class MainThreadExecutor : Executor {

        private val handler = Handler(Looper.getMainLooper())

        /**
         * The command is queued to the main looper and runs after the caller returns, even when
         * the caller is already on the main thread.
         */
        override fun execute(command: Runnable) {
            this.handler.post(command)
        }
    }
}
