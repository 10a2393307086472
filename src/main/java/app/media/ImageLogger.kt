/*
 * Logs an unusable image as one warning line, "<hint>: <fileName>"; it does nothing else.
 */
package app.media

import logging.LoggerFactory

/** Reports an image the screens could not use as served (e.g. a JPEG programme logo). */
object ImageLogger {
    private val LOG = LoggerFactory.getLogger(ImageLogger::class.java)

    @JvmStatic
    fun report(hint: String, fileName: String) {
        LOG.warning("$hint: $fileName")
    }
}
