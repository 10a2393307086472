package services

import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import services.api.EventManager

/** Holds the one event manager the services share: it hands their events to the core services' event repository. */
object EventManagerProvider {
    private val instance = object : EventManager {
        override fun onEvent(event: Event) = ServicesRepositoryInjector.getInstance().eventRepository.onEvent(event)
    }

    @JvmStatic
    fun getInstance(): EventManager = instance
}
