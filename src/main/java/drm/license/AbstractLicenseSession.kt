/*
 * Base for a license session that holds a changeable token and the HTTP client used for license
 * requests.
 */
package drm.license

import org.slf4j.LoggerFactory
import okhttp3.OkHttpClient

abstract class AbstractLicenseSession {
    companion object {
        private val log = LoggerFactory.getLogger(AbstractLicenseSession::class.java)
    }

    var token: String? = null
    abstract val licenseSource: OkHttpClient
}
