/*
 * Shows a progress bar on a PageProgressHolder's view while the current time lies between its
 * startPosition and the time in duration, re-posting itself on that view. Each run first removes
 * its own pending posts, so at most one stays queued, and cancel removes it the same way.
 */
package paging

import android.view.View
import org.slf4j.LoggerFactory
import java.lang.ref.SoftReference

class ProgressUpdater(programUpdateProgressInterface: PageProgressHolder) : Runnable {
    /**
     * A soft reference lets the holder be reclaimed; run then returns without rescheduling.
     */
    private val callbackRef = SoftReference(programUpdateProgressInterface)

    companion object {
        private val log = LoggerFactory.getLogger(ProgressUpdater::class.java)
    }

    fun cancel() {
        callbackRef.get()?.view?.removeCallbacks(this)
    }

    override fun run() {
        val c = callbackRef.get() ?: return
        c.view.removeCallbacks(this)
        val now = System.currentTimeMillis()
        val duration = c.duration
        val position = c.startPosition
        if (duration != null && duration >= now) {
            if (position != null && position < now) {
                c.progressBar.visibility = View.VISIBLE
                c.progressBar.progress = c.pageCount
                // Waits a hundredth of the span, capped by the time left: start 0, end 10000, now
                // 9950 gives min(100, 50) = 50 ms.
                val delay = minOf((c.duration!! - c.startPosition!!) / 100, c.duration!! - now)
                c.view.postDelayed(this, delay)
            } else {
                // Not started yet: hide the bar and wait until the start time
                c.progressBar.visibility = View.INVISIBLE
                if (position != null) {
                    val delay = position - now
                    c.view.postDelayed(this, delay)
                }
            }
        } else {
            // At or past the end time, or with no end time, the bar is hidden and nothing is
            // posted again.
            c.progressBar.visibility = View.INVISIBLE
        }
    }
}
