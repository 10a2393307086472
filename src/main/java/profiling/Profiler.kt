/*
 * Keeps each thread's start time in a ThreadLocal, so start and stop must run on the same thread;
 * stop without start does nothing, and 2_500_000 ns logs as 2 ms.
 */
package profiling

import org.slf4j.LoggerFactory

/** Times a section of work on the calling thread: start() marks its start, stop() logs how long it took. */
object Profiler {
    private val LOG = LoggerFactory.getLogger(Profiler::class.java)
    private val started = ThreadLocal<Long>()

    @JvmStatic
    fun start() {
        started.set(System.nanoTime())
    }

    @JvmStatic
    fun stop() {
        val start = started.get() ?: return
        started.remove()
        LOG.debug("section took {} ms", (System.nanoTime() - start) / 1_000_000)
    }
}
