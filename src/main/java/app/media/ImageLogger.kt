package app.media

import org.slf4j.LoggerFactory

/** Logs images served in a form the screens do not expect (a JPEG program logo, ...). */
object ImageLogger {
    private val logger = LoggerFactory.getLogger(ImageLogger::class.java)

    fun report(hint: String, imageName: String) {
        logger.warn("{}: {}", hint, imageName)
    }
}
