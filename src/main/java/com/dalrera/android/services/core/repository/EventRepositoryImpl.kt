package com.dalrera.android.services.core.repository

import app.service2.ApplicationSettings
import com.dalrera.android.services.common.api.data.Event
import services.CoreCallback
import services.core.setup.Analytics

/** The core services' events (locks, push configuration, sessions), handed to the app's event sink. */
class EventRepositoryImpl(
    private val settings: ApplicationSettings,
    private val injector: ServicesRepositoryInjector,
    private val callback: CoreCallback
) {
    fun onEvent(event: Event) {
        Analytics.tracker().onEvent(event)
    }
}
