/*
 * Each holder object gives out one process-wide instance built when the holder is first used. All
 * state lives in memory and ends with the process, and the maps are concurrent, so any thread may
 * call.
 */
package serviceimpl

import serviceapi.ConsentService
import serviceapi.ServiceDispatcher
import serviceapi.ServiceMonitor
import sessionapi.SessionStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/** One dispatcher for the app, on a small thread pool. */
object ServiceDispatcherFactory {
    private val instance = object : ServiceDispatcher {
        // Two threads run tasks; further tasks wait in the pool's queue in submission order, but
        // two tasks may still finish in either order.
        private val pool = Executors.newFixedThreadPool(2)
        override fun dispatch(task: Runnable) {
            pool.execute(task)
        }
    }

    @JvmStatic
    fun getInstance(): ServiceDispatcher = instance
}

/** Consent answers kept in memory for the process. */
object ConsentServiceFactory {
    private val instance = object : ConsentService {
        private val granted = ConcurrentHashMap<String, Boolean>()
        // A purpose never set counts as not granted.
        override fun isGranted(purpose: String) = granted[purpose] ?: false
        override fun setGranted(purpose: String, granted: Boolean) {
            this.granted[purpose] = granted
        }
    }

    @JvmStatic
    fun getInstance(): ConsentService = instance
}

/** Call counts kept in memory for the process. */
object ServiceMonitorFactory {
    private val instance = object : ServiceMonitor {
        private val failures = ConcurrentHashMap<String, Int>()
        override fun record(service: String, success: Boolean) {
            // Only failures are counted. merge adds 1 atomically, so three failed calls for a
            // service give 3.
            if (!success) failures.merge(service, 1, Int::plus)
        }
        override fun failures(service: String) = failures[service] ?: 0
    }

    @JvmStatic
    fun getInstance(): ServiceMonitor = instance
}

/** Session values kept in memory for the process. */
object SessionStoreFactory {
    private val instance = object : SessionStore {
        private val values = ConcurrentHashMap<String, String>()
        override fun get(key: String) = values[key]
        override fun put(key: String, value: String?) {
            // A null value removes the key, because ConcurrentHashMap rejects null values.
            if (value == null) values.remove(key) else values[key] = value
        }
    }

    @JvmStatic
    fun getInstance(): SessionStore = instance
}
