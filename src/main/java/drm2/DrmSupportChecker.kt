/*
 * One suspending Widevine check, limited by a timeout and possibly answered from a cache.
 */
package drm2

/** Checks whether the device can play Widevine content; [timeout] is in seconds. */
interface DrmSupportChecker {
    suspend fun checkDrmSupport(timeout: Long, useCache: Boolean): DrmCheckResult
}
