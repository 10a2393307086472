package executors

import java.util.concurrent.Executor

/** The executors every service container is built with. */
interface SettingsBase {
    /** Runs disk reads and writes off the main thread. */
    fun diskIO(): Executor
}
