/*
 * fetchScreenMessages asks a newly made InAppMessageSource for a screen's messages and also drops
 * the closed ids from its answer; any failure is logged and gives an empty list. The closed ids
 * live only in this object's memory. sendAction records them and frees the default lock group
 * after a pop-up or vote. The lifecycle calls, consume and retryLater only log.
 */
package app.welbevia.convert

import app.inappmessaging.LockGroup
import app.service2.ApplicationSettings
import app.welbevia.InAppController
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import inapp.ButtonAction
import inapp.InAppMessage
import inapp.LoadKeyComparator
import renlatia.InAppMessageSource
import inappdata.InAppAttributeSource
import inappdata.InAppConfig
import org.slf4j.LoggerFactory

/**
 * A screen's messages come from the messaging service, which is told the messages the user closed for good; a
 * pop-up waits the delay the core services' config gives it ("welbevia_delay_popup_ms").
 */
class InAppMessageController(
    private val settings: ApplicationSettings,
    private val config: InAppConfig,
    private val callback: InAppAttributeSource
) : InAppController {

    override fun onAppForeground() {
        LOG.debug("in-app session started")
    }

    override fun onActivityStopped() {
        LOG.debug("activity stopped")
    }

    /**
     * Starts empty with each new controller; sendAction adds to it under its own monitor.
     */
    private val closedForever = HashSet<String>()

    /** Made on each ask, with the messaging service's address then configured. */
    private val source get() = InAppMessageSource.create(settings.context, callback.getHttpClient())

    override suspend fun fetchScreenMessages(screenName: String, delay: Boolean): List<InAppMessage> = try {
        // The service is sent a copy taken under the lock, so ids added while the call runs don't
        // change what it was sent.
        source.messages(screenName, synchronized(closedForever) { closedForever.toSet() })
            .filter { it.id !in closedForever }
    } catch (e: Exception) {
        LOG.warn("in-app messages for {} failed", screenName, e)
        emptyList()
    }

    /**
     * Only pop-ups wait. The setting is text: "1500" gives 1500 ms, while a missing value or one
     * that isn't a whole number, such as "1.5", gives 0.
     */
    override fun getDelay(load: LoadKeyComparator): Long = if (load != LoadKeyComparator.POPUP) 0L else
        ServicesRepositoryInjector.getInstance().syncRepository.getStringSetting("welbevia_delay_popup_ms")?.toLongOrNull() ?: 0L

    override fun consume(load: LoadKeyComparator, msg: InAppMessage) {
        LOG.debug("in-app {} {} shown", load, msg.id)
    }

    override fun retryLater(load: LoadKeyComparator, msg: InAppMessage) {
        LOG.debug("in-app {} {} not shown: the lock is taken", load, msg.id)
    }

    /** A closed pop-up or vote is done with the lock group it took (the next session resets it); "close forever" keeps the message from coming again. */
    override suspend fun sendAction(load: LoadKeyComparator, id: String, action: ButtonAction) {
        if (action is ButtonAction.CloseForeverAction) synchronized(closedForever) { closedForever.add(id) }
        if (load == LoadKeyComparator.POPUP || load == LoadKeyComparator.IN_APP_VOTE) {
            ServicesRepositoryInjector.getInstance().jobScheduler.done(LockGroup.DEFAULT)
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(InAppMessageController::class.java)
    }
}
