package app.welbevia

/** Told by InAppMessaging when the application comes to the foreground and when an activity stops. */
interface InAppController {
    fun onAppForeground()
    fun onActivityStopped()
}
