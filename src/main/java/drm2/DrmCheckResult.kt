/*
 * Bundles a DRM status with optional properties and a not-provisioned exception.
 */
package drm2

import android.media.NotProvisionedException

data class DrmCheckResult(
    val drmStatus: DrmStatus,
    val drmProperties: DrmInfo? = null,
    val notProvisionedException: NotProvisionedException? = null
)
