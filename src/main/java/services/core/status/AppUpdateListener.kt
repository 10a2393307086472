package services.core.status

/** Told after each check of the app's version whether it was updated (major or minor). */
interface AppUpdateListener {
    fun onVersionChecked(updated: Boolean)
}
