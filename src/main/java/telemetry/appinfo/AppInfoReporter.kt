/*
 * Reports the app's version and install details to analytics when the stored version name no
 * longer matches the running one. On that path it saves the new version, reads the install source
 * through the companion helpers, sends one app-info event and tells every live listener whether
 * the change counts as an update. Separately, when the stored send timestamp is older than the
 * interval, it sends ABI events and the app's own signing-certificate digest, then records the
 * time. Listeners are held in a shared list of soft references, and version and timestamp are kept
 * in the data store under "services.core".
 */
package telemetry.appinfo

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Build
import app.service2.ServiceLocator
import com.dalrera.android.services.common.api.data.Event
import java.lang.ref.SoftReference
import java.security.MessageDigest
import org.slf4j.LoggerFactory
import services.core.setup.Analytics
import services.core.setup.AppStrings
import services.core.status.AppUpdateListener
import services.core.status.StatusNotifier

class AppInfoReporter(private val context: android.content.Context) : StatusNotifier {

    companion object {

        @Suppress("unused")
        private val LOGGER = LoggerFactory.getLogger(AppInfoReporter::class.java)

        /**
         * Each byte becomes exactly two lowercase hex digits; a negative byte is formatted
         * unsigned, so -1 gives "ff" and 10 gives "0a", making the output twice the input length.
         */
        private fun toHex(bytes: ByteArray): String {
            val sb = StringBuilder()
            for (b in bytes) sb.append(String.format("%02x", b))
            return sb.toString()
        }

        /**
         * A SHA-256 digest is 32 bytes, so a success is 64 uppercase hex characters; any exception
         * yields null, which reportSigner turns into "no_sha_256".
         */
        private fun sha256Hex(s: Signature): String? {
            return try {
                val md = MessageDigest.getInstance("SHA-256")
                md.update(s.toByteArray())
                val d = md.digest()
                toHex(d).uppercase()
            } catch (_: Exception) {
                null
            }
        }

        /**
         * Gives null below API 30 or when the platform reports no initiating package; a thrown
         * exception becomes a label such as "exception_NameNotFoundException" rather than failing
         * the event.
         */
        private fun readInitiatingPackageName(context: Context): String? {
            val ctx = context.applicationContext
            return try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val pm = ctx.packageManager
                    val info = pm.getInstallSourceInfo(ctx.packageName)
                    info.getInitiatingPackageName()
                } else {
                    null
                }
            } catch (e: Exception) {
                "exception_" + e.javaClass.simpleName
            }
        }

        /**
         * Digests only the first signer from signaturesFrom, and gives null below API 30 or when
         * there is no signing info or signature. Unlike the sibling readers it has no try, so an
         * exception here leaves checkAppInfo after the new version has already been stored.
         */
        private fun readInitiatingPackageSha(context: Context): String? {
            var sha: String? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val ctx = context.applicationContext
                val pm = ctx.packageManager
                val info = pm.getInstallSourceInfo(context.packageName)
                val initiatingPackageSigningInfo = info.getInitiatingPackageSigningInfo()
                if (initiatingPackageSigningInfo != null) {
                    val signatures = signaturesFrom(initiatingPackageSigningInfo)
                    val signature = signatures.firstOrNull()
                    if (signature != null) {
                        sha = sha256Hex(signature)
                    }
                }
            }
            return sha
        }

        /**
         * A null installer name is reported as "not_available", and exceptions become "exception_"
         * plus the class's simple name.
         */
        private fun readInstallSourceName(context: Context): String? {
            val ctx = context.applicationContext
            return try {
                val pm = ctx.packageManager
                pm.getInstallerPackageName(ctx.packageName) ?: "not_available"
            } catch (e: Exception) {
                "exception_" + e.javaClass.simpleName
            }
        }

        /**
         * Maps the install-source code to a label on API 33 and above; any code outside 0 to 4
         * gives "unknown_type", and older releases give "no_package_source".
         */
        private fun readPackageSourceType(context: Context): String {
            val ctx = context.applicationContext
            return try {
                if (Build.VERSION.SDK_INT >= 33) {
                    val pm = ctx.packageManager
                    val info = pm.getInstallSourceInfo(ctx.packageName)
                    val packageSource = info.getPackageSource()
                    when (packageSource) {
                        0 -> "unspecified"
                        1 -> "other"
                        2 -> "store"
                        3 -> "local_file"
                        4 -> "downloaded_file"
                        else -> "unknown_type"
                    }
                } else {
                    "no_package_source"
                }
            } catch (e: Exception) {
                "exception_" + e.javaClass.simpleName
            }
        }

        /**
         * With several signers the current APK signers are used; otherwise the certificate history
         * is used, and an empty history gives an empty array, so callers' firstOrNull gets null.
         */
        private fun signaturesFrom(info: SigningInfo): Array<Signature> = if (
            info.hasMultipleSigners()
        ) {
            info.getApkContentsSigners()
        } else {
            val signingCertificateHistory = info.getSigningCertificateHistory()
            if (signingCertificateHistory.isNotEmpty()) {
                info.getSigningCertificateHistory()
            } else {
                emptyArray()
            }
        }
    }

    /**
     * Soft references let listeners be reclaimed; cleared entries are not removed and are simply
     * skipped when notifying.
     */
    private val listeners = ArrayList<SoftReference<AppUpdateListener>>()

    override fun addListener(listener: AppUpdateListener) {
        synchronized(listeners) {
            // Duplicates are checked with equals against still-reachable entries, so once an
            // entry's referent is cleared, an equal listener can be added again.
            if (listeners.none { it.get() == listener }) {
                listeners.add(SoftReference(listener))
            }
        }
    }

    /**
     * This methods checks if the application has been update and reports changes
     */
    override fun checkAppInfo() {
        var applicationUpdated = false
        val dataStore = ServiceLocator.getService(context)
        val storedVersion = dataStore.getStringOrNull("services.core", "application.version")
        var runningVersion: String? = null
        try {
            val packageManager = context.packageManager
            // If the package cannot be found, runningVersion stays null, which the check below
            // treats as an update and stores as null.
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            runningVersion = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // Ignore
        }

        // Nothing is reported when both versions exist and match ignoring case. Stored "2.3.1" and
        // running "2.3.4" still store, report and notify, but with applicationUpdated false;
        // "2.3.1" to "2.4.0", or a first run with nothing stored, gives true.
        if (runningVersion == null || storedVersion == null || !storedVersion.equals(runningVersion, ignoreCase = true)) {
            val majorMinorChanged =
                runningVersion != null && storedVersion != null && isVersionChanged(
                    storedVersion,
                    runningVersion,
                )
            applicationUpdated = runningVersion == null || storedVersion == null || majorMinorChanged
            // The new version is saved before the install details are read and sent, so if a later
            // step throws, the event is not retried on the next call.
            dataStore.putString("services.core", "application.version", runningVersion)
            val installSourceName = readInstallSourceName(context)
            val initiatingPackageName = readInitiatingPackageName(context)
            val initiatingPackageSha = readInitiatingPackageSha(context)
            val packageSourceType = readPackageSourceType(context)
            Analytics.getInstance().onEvent(
                Event.newBuilder()
                    .type(context.getString(AppStrings.appInfoEventType))
                    .key(context.getString(AppStrings.installSourceKey))
                    .value(installSourceName)
                    .addToKvStore("v", runningVersion)
                    .addToKvStore("initiating_package_name", initiatingPackageName)
                    .addToKvStore("initiating_package_sha", initiatingPackageSha)
                    .addToKvStore("package_source", packageSourceType)
                    .build(),
            )
            // Notification happens on every version change, including patch-only ones, with the
            // flag telling listeners whether it counts as an update.
            val it = listeners.iterator()
            while (it.hasNext()) {
                val listener = it.next().get()
                listener?.onVersionChecked(applicationUpdated)
            }
        }

        // ABI and signature tags are sent again at most every 15 days
        if (System.currentTimeMillis() - dataStore.getLong("services.core", "application.tags_send", 0L) > 1296000000L) {
            // The threshold is 15 × 86,400,000 ms; a missing timestamp defaults to 0, so the first
            // call always sends.
            reportAbiInfo()
            reportSignature()

            // The timestamp is written only after both reports return; an exception from
            // reportAbiInfo skips the write, so the tags are attempted again on the next call.
            dataStore.putLong(

                "services.core",
                "application.tags_send",
                System.currentTimeMillis(),
            )
        }
    }

    /**
     * Checks if software versions are the same Major and minor
     *
     * @param v1 version to check
     * @param v2 running version
     * @return true if versions major and minor changed
     */
    private fun isVersionChanged(v1: String, v2: String): Boolean {
        // Compares only the first two dot-separated integers. "2.3.1" against "2.3.9" gives false,
        // while a single-part version like "2" or a non-numeric part like "3-beta" throws and
        // leaves the result true.
        var update = true
        try {
            val v1Parts = v1.split("\\.".toRegex()).toTypedArray()
            val v2Parts = v2.split("\\.".toRegex()).toTypedArray()
            val v1Major = v1Parts[0].toInt()
            val v1Minor = v1Parts[1].toInt()
            val v2Major = v2Parts[0].toInt()
            val v2Minor = v2Parts[1].toInt()
            update = (v1Major != v2Major) || (v1Minor != v2Minor)
        } catch (e: Exception) {
            // Consider updated
        }

        return update
    }

    private fun reportAbiInfo() {
        // Produces a comma-separated list in the platform's preference order, such as
        // "arm64-v8a,armeabi-v7a".
        val abi = Build.SUPPORTED_ABIS.joinToString(",", transform = { abi: String -> abi })
        Analytics.getInstance().onEvent(
            Event.newBuilder()
                .type(context.getString(AppStrings.appInfoEventType))
                .key(context.getString(AppStrings.abiListKey))
                .value(abi)
                .build(),
        )
        // The value holds counts only, e.g. "32bit:2, 64bit:1".
        Analytics.getInstance().onEvent(
            Event.newBuilder()
                .type(context.getString(AppStrings.appInfoEventType))
                .key(context.getString(AppStrings.abiCountKey))
                .value("32bit:${Build.SUPPORTED_32_BIT_ABIS.size}, 64bit:${Build.SUPPORTED_64_BIT_ABIS.size}")
                .build(),
        )
    }

    private fun reportSignature() {
        try {
            val signatures: Array<Signature>?

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 the signing info is read; if it is null, signatures stays null and
                // the reported value becomes "no_signature".
                val packageInfo: PackageInfo = context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES,
                )
                signatures = packageInfo.signingInfo?.let { signaturesFrom(it) }
            } else {
                @Suppress("DEPRECATION")
                signatures = context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNATURES,
                ).signatures
            }
            reportSigner(signatures)
        } catch (e: Exception) {
            // Any failure sends an error-typed event under the signature key instead of the
            // digest, so this method never throws to checkAppInfo.
            Analytics.getInstance().onEvent(
                Event.newBuilder().typeError()
                    .key(context.getString(AppStrings.signatureKey))
                    .addToKvStore(e)
                    .build(),
            )
        }
    }

    private fun reportSigner(signatures: Array<Signature>?) {
        val signature = signatures?.firstOrNull()
        // Three outcomes are possible: the digest of the first signature, "no_sha_256" when
        // hashing fails, or "no_signature" when the array is null or empty.
        val sha = signature?.let { sha256Hex(it) ?: "no_sha_256" } ?: "no_signature"
        Analytics.getInstance().onEvent(
            Event.newBuilder()
                .type(context.getString(AppStrings.appInfoEventType))
                .key(context.getString(AppStrings.signatureKey))
                .value(sha)
                .build(),
        )
    }
}
