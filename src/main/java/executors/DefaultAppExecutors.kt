/*
 * Backs AppExecutors with three java.util.concurrent pools created with the instance.
 */
package executors

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** One thread for disk work, a small pool for network calls and one for other background work. */
class DefaultAppExecutors : AppExecutors {
    /**
     * A single thread runs disk tasks one after another, in the order they were submitted.
     */
    private val diskIO = Executors.newSingleThreadExecutor()
    /**
     * At most three network calls run at once; further calls wait in the queue.
     */
    private val io = Executors.newFixedThreadPool(3)
    /**
     * Creates threads on demand and reuses idle ones.
     */
    private val background = Executors.newCachedThreadPool()

    override fun diskIO(): Executor = diskIO

    override fun io(): Executor = io

    override fun background(): Executor = background
}
