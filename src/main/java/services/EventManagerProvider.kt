package services

import services.api.EventManager

/** Holds the one event manager the services share. */
object EventManagerProvider {
    private val instance = object : EventManager {}

    @JvmStatic
    fun getInstance(): EventManager = instance
}
