package app.tasks

import android.content.res.Resources
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * Runs a labelled piece of work off the main thread; a failure is logged with its label and goes no further. The job
 * it returns ends with the work.
 */
object TaskRunner {
    private val logger = LoggerFactory.getLogger(TaskRunner::class.java)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun execute(resources: Resources, label: String, task: suspend () -> Unit): Job {
        return scope.launch {
            try {
                task()
            } catch (e: Exception) {
                logger.warn("task $label failed", e)
            }
        }
    }
}
