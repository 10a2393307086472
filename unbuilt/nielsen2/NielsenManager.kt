/*
 * Holds one shared AppSdk, builds it on an IO coroutine from the stored consent type and the app
 * id, and forwards playback and metadata calls to it while it exists. Each build launch raises a
 * generation counter under the instance lock and names its coroutine with the new value. createSdk
 * assigns the SDK only when that name still matches, so a launch that finishes late is dropped.
 * The enabled flag comes from init and then from the observed "enableNielsen" preference, and is
 * passed to the SDK both on a setting change and when a new SDK is built. Until a build finishes,
 * or after OPTOUT, sdk is null and the forwarding methods do nothing.
 */
package nielsen2

import app.media.AnalyticsLogger
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import app.BaseApplication
import com.nielsen.app.sdk.AppSdk
import com.nielsen.app.sdk.IAppNotifier
import services.core.setup.PollEventBus
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.slf4j.LoggerFactory
import app.report.callback.Preferences
import security.SaltProvider
import storage.SharedStorage
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.coroutineContext

class NielsenManager private constructor() {

    private var sdk: AppSdk? = null
    private var appId: String = ""
    private val enabled = AtomicBoolean(true)
    /**
     * Raised once per build launch; only the launch whose coroutine name equals its current value
     * may set sdk.
     */
    private var generation = 0

    companion object {
        /**
         * Created lazily on the first getInstance call and reused after that.
         */
        private var instance: NielsenManager? = null
        private val log = LoggerFactory.getLogger(NielsenManager::class.java)

        fun getInstance(): NielsenManager {
            if (instance == null) {
                instance = NielsenManager()
            }
            return instance!!
        }

        /**
         * Every SDK notification goes to AnalyticsLogger with the code turned into a string; dtm
         * is not passed on.
         */
        private fun logEvent(dtm: Long, code: Int, description: String) {
            AnalyticsLogger.logEvent("nielsenSdkEvent", code.toString(), description, force = true)
        }
    }

    private val listener = IAppNotifier { dtm, code, description ->
        logEvent(dtm, code, description)
    }

    fun init(context: Context, appId: String, enabled: Boolean = true) {
        // appId is stored even when sdk already exists, so restart and updateConsent can rebuild
        // with it later.
        this.appId = appId
        if (this.sdk == null) launchInit(context, appId)
        observeSettings(PollEventBus.getInstance(), enabled)
    }

    private fun launchInit(context: Context, appId: String) {
        // The increment runs under the same lock as the check in createSdk. For example,
        // generation 2 becomes 3 and the coroutine is named "3".
        val gen = synchronized(this) { ++generation }
        CoroutineScope(Dispatchers.IO + CoroutineName(gen.toString())).launch {
            createSdk(context, appId, consentValue(context))
        }
    }

    // Stored consent type; EXEMPTED when missing or unreadable
    private suspend fun consentValue(context: Context): ConsentType = try {
        // valueOf throws on a stored name that is not a ConsentType, and the catch below turns
        // that into EXEMPTED.
        SharedStorage.from(context.applicationContext)
            .getString("data", "nielsen_consent_type", null)
            ?.let { ConsentType.valueOf(it) } ?: ConsentType.EXEMPTED
    } catch (e: Exception) {
        ConsentType.EXEMPTED
    }

    private suspend fun createSdk(context: Context, appId: String, consentType: ConsentType) {
        val config = JSONObject().put("appid", appId)
        when (consentType) {
            // With OPTOUT no SDK is built, so sdk stays null and every forwarding call does
            // nothing.
            ConsentType.OPTOUT -> return
            ConsentType.EXEMPTED -> config.put("optout", true).put("enableFpid", false)
            ConsentType.OPTIN -> {
                val emailHash = (context.applicationContext as BaseApplication)
                    .remoteSource()
                    .hemEmailShA256()
                config
                    .put("optout", false)
                    .put("enableFpid", true)
                    .apply { if (emailHash != null) put("hem_sha1", emailHash.sha256()) }
            }
        }
        // Only the most recently launched coroutine assigns, since updateConsent and restart start
        // a newer one. A new SDK gets the current enabled state, so a setting change applied while
        // sdk was null still takes effect.
        val launchName = coroutineContext[CoroutineName]?.name
        // If generation moved on, for example from 3 to 4 while launch "3" was building its
        // config, launch "3" leaves sdk unchanged.
        synchronized(this) {
            if (launchName == generation.toString()) this.sdk = AppSdk(context, config, listener)
                .also { sdk -> sdk.c(!enabled.get()) }
        }
    }

    // Salted SHA-256 of the lowercased value, as a hex string
    private fun String.sha256(): String? = this.lowercase()
        .encodeToByteArray()
        .let { data ->
            try {
                MessageDigest.getInstance(SHA_256_ALGORITHM).let { digest ->
                    digest.update(SaltProvider.instance.salt(8).encodeToByteArray())
                    // Each byte becomes two lowercase hex digits, for example -1 gives "ff", so 32
                    // digest bytes give 64 characters.
                    digest.digest(data).fold("") { str, it ->
                        str + "%02x".format(it)
                    }
                }
            } catch (e: NoSuchAlgorithmException) {
                null
            }
        }

    private fun observeSettings(pref: Preferences, enabled: Boolean) {
        // Set at once, so an SDK built before the observer first fires still gets the init value.
        this.enabled.set(enabled)
        pref.liveString("enableNielsen", enabled.toString()).observe(ProcessLifecycleOwner.get()) {
            applySettings(enabled, it)
        }
    }

    private fun applySettings(defaultValue: Boolean, enabledStr: String?) {
        try {
            // toBoolean is true only for "true", ignoring case, so any other text disables
            // tracking; only a null value falls back to the default.
            enabled.set(enabledStr?.toBoolean() ?: defaultValue)
            sdk?.c(!enabled.get())
        } catch (e: Exception) {
        }
    }

    fun pauseTracking() {
        sdk?.d()
    }

    fun setMetadata(metadata: JSONObject?) {
        sdk?.j(metadata)
    }

    fun setChannelInfo(channelInfo: JSONObject) {
        sdk?.n(channelInfo)
    }

    fun setPosition(position: Long) {
        sdk?.r(position)
    }

    fun resume() {
        sdk?.u()
    }

    fun updateConsent(context: Context, nielsenConsentType: ConsentType) {
        // Cleared at once, so forwarding calls do nothing until the new SDK is assigned.
        sdk = null
        val gen = synchronized(this) { ++generation }
        CoroutineScope(Dispatchers.IO + CoroutineName(gen.toString())).launch {
            // Stored before the build, so a later restart reads this consent type.
            SharedStorage.from(context.applicationContext)
                .putString("data", "nielsen_consent_type", nielsenConsentType.name)
            // An empty appId means init never ran; the consent is still saved for a later init.
            if (appId.isNotEmpty()) createSdk(context, appId, nielsenConsentType)
        }
    }

    fun restart(context: Context) {
        // The rebuild reads the consent type again from storage through launchInit.
        sdk = null
        if (appId.isNotEmpty()) launchInit(context, appId)
    }
}

private const val SHA_256_ALGORITHM = "SHA-256"
