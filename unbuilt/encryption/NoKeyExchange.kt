package encryption

import app.magicnumber2.PlayableContext
import logging.Loggers

/**
 * Adds no members of its own; it only satisfies the PlayableContext type.
 */
class NoKeyExchange : PlayableContext {

    companion object {

        private val log = Loggers.ofClass(NoKeyExchange::class.java)
    }
}
