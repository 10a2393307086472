package services

import services.api.SessionManager

/** Holds the one session manager the services share. */
object SessionManagerProvider {
    private val instance = object : SessionManager {
        @Volatile
        override var userId: String? = null
    }

    @JvmStatic
    fun getInstance(): SessionManager = instance
}
