/*
 * Three states; Downloading carries the downloaded and total counts.
 */
package app.remotestatus.ui

/** The in-app update's download, as the update screen follows it. */
sealed interface InstallStateEvent {
    /**
     * A progress ratio must check total for zero first.
     */
    data class Downloading(val downloaded: Long, val total: Long) : InstallStateEvent

    data object Downloaded : InstallStateEvent

    data object Other : InstallStateEvent
}
