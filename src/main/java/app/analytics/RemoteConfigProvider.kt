package app.analytics

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.xms.XmsInjectorConfig
import e20.e_2

internal class RemoteConfigProvider(
    private val xmsInjectorConfig: XmsInjectorConfig
) {

    /**
     * The Remote Config instance is resolved on first access rather than at construction.
     */
    private val remoteConfig = lazy { createRemoteConfig() }

    companion object {

        private fun createRemoteConfig(): FirebaseRemoteConfig {
            return FirebaseRemoteConfig.getInstance()
        }

        private val logger = e_2.k(RemoteConfigProvider::class.java)
    }
}
