/*
 * Adds a licence URL lookup to the session callbacks; the entitlement id passed in may be null.
 */
package app.error4

import player.media.MediaStream

/** The licence side of the DRM sessions: the custom data a stream's licence request carries, and the sessions opened. */
interface MediaLicenseDataService : ErrorEventListener {
    fun resolveLicenseUrl(mediaStream: MediaStream, entitlementId: String?): String
}
