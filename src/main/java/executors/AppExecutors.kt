/*
 * Adds a network executor and a general background executor to the disk executor of SettingsBase.
 */
package executors

import java.util.concurrent.Executor

/** The application's executors: disk, network and other background work. */
interface AppExecutors : SettingsBase {
    fun io(): Executor

    fun background(): Executor
}
