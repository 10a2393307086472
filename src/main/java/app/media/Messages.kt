/*
 * Both calls only write a log line: show at info level, prefixed "message ", and showAlert at
 * warning level, prefixed "alert ".
 */
package app.media

import logging.LoggerFactory

/** The app's trail of user-facing messages (dialogs shown, confirmations given), kept in the log. */
object Messages {
    private val logger = LoggerFactory.getLogger(Messages::class.java)

    fun show(message: String) {
        logger.info("message $message")
    }

    fun showAlert(message: String) {
        logger.warning("alert $message")
    }
}
