/*
 * Works out once how the app was installed (installer package, initiating package and Play Install
 * Referrer data), sends it as an analytics event and saves it in a key-value store. Creating the
 * helper starts this work in the background, and getInstallReferrer runs the same work before
 * reading the saved values. A mutex and the stored "version" key make sure only the first finished
 * run does the work. The Play referrer comes through a client held in a shared field:
 * startConnection opens it, readInstallReferrer reads it, and fetchReferrerWithTimeout closes it
 * within five seconds.
 */
package installreferrer

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.referrer.ConfigProvider
import app.referrer.ThemeConstants
import app.report.callback.KeyValueStore
import app.service2.ServiceLocator
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.InstallReferrer
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

private val LOG = org.slf4j.LoggerFactory.getLogger(InstallReferrerHelper::class.java)

/**
 * Namespace in the key-value store that holds the "installer", "url" and "version" keys written by
 * storeReferrerValues.
 */
private const val INSTALL_REFERRER_NODE = "install_referrer"

class InstallReferrerHelper(private val context: Context, private val callback: ConfigProvider) {

    /**
     * Lets only one caller resolve at a time: the init launch or any getInstallReferrer call. A
     * caller that waits finds "version" already written and returns.
     */
    private val mutex: Mutex = Mutex()
    /**
     * Set only while a fetch is running, and only under the mutex, so startConnection,
     * readInstallReferrer and fetchReferrerWithTimeout never share it across runs.
     */
    private var referrerClient: InstallReferrerClient? = null

    init {
        // Starts resolving at construction so the result is usually saved before
        // getInstallReferrer is first called.
        CoroutineScope(Dispatchers.IO).launch {
            resolveInstall()
        }
    }

    /**
     * Fetch the install referrer (if not fetched yet)
     */
    private suspend fun resolveInstall() {

        val versionName = InstallSourceUtils.readVersionName(context)

        // if value is already present: do not re-check the referrer.
        val storeVersion = ServiceLocator.getService(context).getString(INSTALL_REFERRER_NODE, "version", null)
        // A quick check without the lock. The check is repeated inside the lock because another
        // coroutine may finish between this read and taking the lock.
        if (!storeVersion.isNullOrEmpty()) {
            return
        }

        mutex.withLock {
            // if value is already present: do not re-check the referrer.
            val storeVersion = ServiceLocator.getService(context).getString(INSTALL_REFERRER_NODE, "version", null)
            if (storeVersion != null) {
                return
            }

            // Collects extra attributes for the event's key-value map. A null referrer passed
            // through toString() becomes the text "null".
            val installReferrer = HashMap<String, String?>()
            val installer = InstallSourceUtils.readInstallerName(context)
            val initiatingPackage = InstallSourceUtils.readInitiatingPackage(context)

            installReferrer["installer"] = installer
            if (!initiatingPackage.isNullOrEmpty()) {
                installReferrer["initiating_package_name"] = initiatingPackage
            }

            // Picks one of three paths. A first install by the Play Store installer saves the
            // referrer as the stored url. A first install by any other installer keeps the
            // referrer only in the event map. An updated app is recorded with installer
            // "too_late_to_find_installer", because the current installer may no longer be the
            // original one.
            val isFirstInstall = InstallSourceUtils.isFirstInstall(context)

            // first install from Google Play: the Play referrer is stored as the referrer url
            if (isFirstInstall) {
                if (installer == "com.android.vending") {
                    val referrer = fetchReferrerWithTimeout(installReferrer)
                    storeReferrerValues(versionName, installer, referrer, installReferrer)
                    return
                }
                val referrer = fetchReferrerWithTimeout(installReferrer)
                installReferrer["play_install_referrer"] = referrer.toString()
                storeReferrerValues(versionName, installer, null, installReferrer)
                return
            }

            val referrer = fetchReferrerWithTimeout(installReferrer)
            installReferrer["play_install_referrer"] = referrer.toString()
            val installerLate = "too_late_to_find_installer"
            storeReferrerValues(versionName, installerLate, null, installReferrer)
        }
    }

    /**
     * Fetch the Play Install Referrer. Timeout after 5 seconds. This way, whatever the result is;
     * we will be able to deliver quickly a non blocking result.
     */
    private suspend fun fetchReferrerWithTimeout(installReferrer: HashMap<String, String?>): String? {
        // Runs on IO. The connection is always closed and the field cleared afterwards, whether
        // the result was OK, an error code or a timeout.
        return withContext(Dispatchers.IO) {
            var referrer: String? = null
            try {
                // If the setup callback has not arrived after 5000 ms, the wait is cancelled and
                // the timeout branch logs an error. The method then returns null.
                val isSuccess = withTimeout(timeMillis = 5000) {
                    startConnection()
                }
                if (isSuccess == InstallReferrerClient.InstallReferrerResponse.OK) {
                    referrer = readInstallReferrer(installReferrer)
                }
            } catch (e: TimeoutCancellationException) {
                logError("play_timeout_cancellation_exception")
            }
            referrerClient?.endConnection()
            referrerClient = null
            referrer
        }
    }

    /**
     * Start connection with Play Services
     */
    private suspend fun startConnection(): Int {
        // The client is stored in the field before connecting, so the caller can end the
        // connection even after a timeout cancels this wait.
        return suspendCancellableCoroutine { continuation ->

            referrerClient = InstallReferrerClient.newBuilder(context).build()
            referrerClient?.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {

                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                            logError("play_SERVICE_UNAVAILABLE")
                        }
                        InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                            logError("play_FEATURE_NOT_SUPPORTED")
                        }
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            // ok no error.
                        }
                        else -> {
                            logError("play_$responseCode")
                        }
                    }

                    // Every setup code, error or OK, resumes the wait. A disconnect never resumes
                    // it, so that case ends only through the caller's timeout.
                    continuation.resume(responseCode)
                }

                override fun onInstallReferrerServiceDisconnected() {
                    // nothing to do here
                }
            })
        }
    }

    /**
     * Lookup an param in the referrer
     * @param referrer referrer to search in
     * @param param param to lookup
     */
    private fun lookupParam(referrer: String?, param: String): String? {
        // Splits the referrer into name/value pieces and returns the value of the first piece
        // whose name equals param. Returns null when referrer is null or no piece matches.
        referrer?.split(*charArrayOf())?.forEach {
            val kv = it.split(*charArrayOf())
            if (kv.first() == param) {
                return kv.drop(1).first()
            }
        }
        return null
    }

    private fun readInstallReferrer(installReferrer: HashMap<String, String?>): String? {

        // Works on a local copy of the shared client and returns null when no connection has been
        // made.
        val referrerClient = this.referrerClient ?: return null

        return try {
            val response = referrerClient.installReferrer
            // Saves the install version and both timestamps as strings. When there is no response
            // these become the text "null".
            installReferrer["play_install_v"] = response?.installVersion.toString()
            installReferrer["play_click_ts"] = response?.referrerClickTimestampSeconds.toString()
            installReferrer["play_install_begin_ts"] = response?.installBeginTimestampSeconds.toString()

            response?.installReferrer
        } catch (e: Exception) {
            logError("play_error", e)
            null
        }
    }

    /**
     * Log an error event in analytics.
     * @param type event's type
     */
    private fun logError(type: String, throwable: Throwable? = null) {
        // Sends nothing when the repository is unavailable. The event carries the error type as
        // its value and the current installer name in its key-value map.
        callback.getRepository()?.let { eventStoreService ->
            val theme = context.getString(ThemeConstants.themeResId)
            val eventBuilder = Event.newBuilder()
                .typeError()
                .key(theme)
                .value(type)

            // add installer
            eventBuilder.addToKvStore("installer", InstallSourceUtils.readInstallerName(context))

            // add throwable event
            throwable?.let {
                eventBuilder.addToKvStore(it)
            }
            val event = eventBuilder.build()
            eventStoreService.onEvent(event)
        }
    }

    /**
     * Send the referrer event and store values in the key value store
     * @param versionName    version of the application when referrer was resolved
     * @param installer installer of the application
     * @param referrerFromPlay referrer
     */
    private suspend fun storeReferrerValues(
        versionName: String?,
        installer: String?,
        referrerFromPlay: String?,
        installReferrerFromPlay: HashMap<String, String?>?
    ): KeyValueStore {
        var referrer: String? = referrerFromPlay
        var installReferrer: HashMap<String, String?>? = installReferrerFromPlay

        return withContext(Dispatchers.IO) {

            // lookup gclid
            lookupParam(referrer, "gclid")?.takeIf { it.isNotEmpty() }?.let { gclid ->
                referrer = referrer?.replace(gclid, "")
                if (installReferrer == null) {
                    installReferrer = HashMap()
                }
                installReferrer?.put("gclid", gclid)
            }

            // organic install: lookup one more parameter
            if (referrer?.contains("utm_medium=organic") == true) {
                // For organic installs, one more parameter is pulled out the same way and moved
                // from the referrer text into the map.
                lookupParam(referrer, "")?.takeIf { it.isNotEmpty() }?.let { paramValue ->
                    referrer = referrer?.replace(paramValue, "")
                    if (installReferrer == null) {
                        installReferrer = HashMap()
                    }
                    installReferrer?.put("", paramValue)
                }
            }
            // The event uses the current installer as its key and the trimmed referrer as its
            // value. The map's values are converted to strings.
            callback.getRepository()?.let { eventStoreService ->

                val theme = context.getString(ThemeConstants.themeResId)
                val eventBuilder = Event.newBuilder()
                    .type(theme)
                    .key(installer)

                referrer?.let {
                    eventBuilder.value(it)
                }

                installReferrer?.let {
                    if (it.isNotEmpty()) {
                        eventBuilder.kvStore(it.mapValues { e -> e.value.toString() })
                    }
                }
                val event = eventBuilder.build()
                eventStoreService.onEvent(event)
            }

            val keyValueStore = ServiceLocator.getService(context)

            keyValueStore.putString(INSTALL_REFERRER_NODE, "installer", installer)

            // The stored url uses the untrimmed Play referrer, not the gclid-stripped text. A null
            // or empty referrer removes any old url.
            if (referrerFromPlay != null && referrerFromPlay.isNotEmpty()) {
                keyValueStore.putString(INSTALL_REFERRER_NODE, "url", referrerFromPlay)
            } else {
                keyValueStore.remove(INSTALL_REFERRER_NODE, "url")
            }

            // Written last because resolveInstall treats a stored version as proof that resolution
            // finished. Writing it earlier could let a failed run look complete.
            keyValueStore.putString(INSTALL_REFERRER_NODE, "version", versionName)
            return@withContext keyValueStore
        }
    }

    /**
     * Get the install referrer.
     */
    suspend fun getInstallReferrer(): InstallReferrer {

        // Waits on the same mutex, so a call made while the init run is in progress returns only
        // after that run has saved its values.
        return withContext(Dispatchers.IO) {
            // resolve referrer if not resolved yet.
            resolveInstall()

            val settings = ServiceLocator.getService(context)
            val storeInstaller = settings.getString(INSTALL_REFERRER_NODE, "installer", null)
            // "not_initialised" is returned when resolution saved no installer.
            val installer = storeInstaller ?: "not_initialised"

            val storeReferrer = settings.getStringOrNull(INSTALL_REFERRER_NODE, "url")
            InstallReferrer(installer, storeReferrer)
        }
    }

    companion object InstallSourceUtils {
        /**
         * Read version name
         */
        private fun readVersionName(context: Context): String? {
            // A missing package gives the marker "name_not_found" instead of null, so the stored
            // version is still non-null.
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                "name_not_found"
            }
        }

        private fun readInitiatingPackage(context: Context): String? {
            val ctx = context.applicationContext
            return try {
                // The initiating package can only be read on Android 11 (API 30) and later. Older
                // versions return null, so the map leaves out "initiating_package_name".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ctx.packageManager.getInstallSourceInfo(ctx.packageName).initiatingPackageName
                } else {
                    null
                }
            } catch (e: Exception) {
                "exception_${e.javaClass.simpleName}"
            }
        }

        /**
         * Read the installer package name given the application context.
         */
        private fun readInstallerName(context: Context): String? {
            val ctx = context.applicationContext
            return try {
                // Any failure is turned into a descriptive marker string, so this method never
                // throws.
                ctx.packageManager.getInstallerPackageName(ctx.packageName) ?: "not_available"
            } catch (e: Exception) {
                "exception_${e.javaClass.simpleName}"
            }
        }

        /**
         * Whether the application has not been updated since its installation.
         */
        fun isFirstInstall(context: Context): Boolean {
            try {
                val info = context.packageManager.getPackageInfo(context.packageName, 0)
                val firstInstallTime = info.firstInstallTime
                val lastUpdateTime = info.lastUpdateTime

                // The two times match only until the first update. For example, an app updated
                // after install has lastUpdateTime greater than firstInstallTime, so this returns
                // false. A lookup failure also returns false, which sends resolution down the
                // update path.
                return firstInstallTime == lastUpdateTime
            } catch (e: Exception) {
                return false
            }
        }
    }
}
