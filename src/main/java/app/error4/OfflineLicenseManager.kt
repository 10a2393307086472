/*
 * Returns a stream's stored licence data, or null; the caller states with each request whether
 * offline use is allowed.
 */
package app.error4

import player.media.MediaStream

/** Keeps offline DRM licenses: the stored key set of a stream is handed to the session manager. */
interface OfflineLicenseManager {
    fun getInitData(mediaStream: MediaStream, allowOffline: Boolean): ByteArray?
}
