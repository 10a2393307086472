/*
 * Declares a PlayableContext that adds no behaviour of its own.
 */
package encryption

import app.magicnumber2.PlayableContext
import logging.LoggerFactory

class NoKeyExchange : PlayableContext {

    companion object {

        private val log = LoggerFactory.getLogger(NoKeyExchange::class.java)
    }
}
