package services.core.status

/** Checks at each session start whether the app was updated, reports it and tells its listeners. */
interface StatusNotifier {
    fun addListener(listener: AppUpdateListener)

    fun checkAppInfo()
}
