package inappdata

/** In-app messaging settings; the application keeps the defaults (messages shown at most once a session). */
data class InAppConfig(val maxMessagesPerSession: Int = 1)
