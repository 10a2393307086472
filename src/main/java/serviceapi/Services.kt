package serviceapi

/** Runs service calls off the caller's thread. */
interface ServiceDispatcher {
    fun dispatch(task: Runnable)
}

/** Keeps the user's consent answers for the services. */
interface ConsentService {
    fun isGranted(purpose: String): Boolean
    fun setGranted(purpose: String, granted: Boolean)
}

/** Counts service calls and their failures. */
interface ServiceMonitor {
    fun record(service: String, success: Boolean)
    fun failures(service: String): Int
}
