/*
 * Decides whether a media stream can be played as plain DASH.
 */
package app.extensions

import player.media.MediaStream

import logging.Logger2
import logging.LoggerFactory

private val logger: Logger2 = LoggerFactory.getLogger("MediaStreamExtension")

val MediaStream.isDashStream: Boolean
    get() {
        protection
        // It is true only when the protocol is DASH, a URI is present and the DRM type is NONE.
        if (protocol != MediaStream.StreamProtocol.DASH) return false
        if (uri == null) return false
        return protection == MediaStream.DrmType.NONE
    }
