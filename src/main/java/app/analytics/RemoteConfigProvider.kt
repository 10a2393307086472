/*
 * Keeps a configuration object alongside a FirebaseRemoteConfig singleton that is fetched lazily,
 * only on the first read of remoteConfig's value.
 */
package app.analytics

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.xms.XmsInjectorConfig
import org.slf4j.LoggerFactory

internal class RemoteConfigProvider(
    private val xmsInjectorConfig: XmsInjectorConfig
) {

    private val remoteConfig = lazy { createRemoteConfig() }

    companion object {

        private fun createRemoteConfig(): FirebaseRemoteConfig {
            return FirebaseRemoteConfig.getInstance()
        }

        private val logger = LoggerFactory.getLogger(RemoteConfigProvider::class.java)
    }
}
