package drm.license

import e20.e_2
import m10.z_2

/**
 * Base for whatever supplies the SSO token and the HTTP source that license requests go through.
 */
abstract class AbstractLicenseSession {
    companion object {
        private val log = e_2.k(AbstractLicenseSession::class.java)
    }

    /**
     * Read on every custom data build, and an empty or null value makes that build throw.
     */
    var token: String? = null
    abstract val licenseSource: z_2
}
