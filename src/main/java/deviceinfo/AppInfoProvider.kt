/*
 * Assembles an Application telemetry object from the host package's own metadata, then overlays
 * push fields taken from the current push configuration. createApplication reads the package
 * manager, and buildApplication starts from its result before adding connector, token, settings
 * and push id. The repository is shared mutable state: setRepository must be called before
 * buildApplication for any push data to appear, and without it buildApplication returns the same
 * fields as createApplication.
 */
package deviceinfo

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import com.dalrera.android.services.core.internal.data.Application
import com.dalrera.android.services.core.internal.data.DbPushConfiguration
import com.dalrera.android.services.core.repository.PushConfigRepository
import logging.LoggerFactory

/**
 * Builds the [Application] telemetry object including package metadata and
 * push-related fields derived from the current [DbPushConfiguration].
 */
internal class AppInfoProvider(private val context: Context) {

    companion object {
        private val logger = LoggerFactory.getLogger(AppInfoProvider::class.java)
    }

    private var repository: PushConfigRepository? = null

    fun buildApplication(isRegistration: Boolean): Application {
        val app = createApplication()
        // Push fields are copied only when a client token exists, so a configuration without a
        // token adds nothing but, on registration, a possible push id.
        repository?.getCurrentConfiguration()?.also { configuration ->
            if (configuration.clientToken != null) {
                app.pushConnector = configuration.connectorIdentifier
                app.pushToken = configuration.clientToken
                // The settings field is a two-valued code chosen only by
                // systemNotificationEnabled.
                app.pushSettings = if (configuration.systemNotificationEnabled) "7" else "0"
            }
            // The push id is sent only for registration requests, even when the configuration
            // holds one.
            if (isRegistration && configuration.pushId != null) {
                app.pushId = configuration.pushId
            }
        }
        return app
    }

    /**
     * Creates an [Application] with basic package info (id, version name, version code).
     * Push-related fields are not populated; use [buildApplication] for full registration data.
     */
    fun createApplication(): Application {
        val packageName = context.packageName
        val application = Application().apply { id = packageName }
        @Suppress("DEPRECATION")
        try {
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            application.versionName = packageInfo.versionName
            application.versionCode = PackageInfoCompat.getLongVersionCode(packageInfo)
        } catch (e: PackageManager.NameNotFoundException) {
            // A failed package lookup still yields a usable object: empty version name and version
            // code 0.
            application.versionName = ""
            application.versionCode = 0
        }
        return application
    }

    fun setRepository(repository: PushConfigRepository?) {
        this.repository = repository
    }
}
