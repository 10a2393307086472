/*
 * Sets up and drives the Adjust SDK through one shared manager. initAdjust loads the saved
 * consent, builds the config on an IO coroutine, starts the SDK enabled only for OPTIN, and then
 * registers lifecycle tracking. SDK deep links go to the MainActivity set here, and updateConsent
 * writes the same preference key that loadConsentType reads.
 */
package app.adjust

import android.app.Application
import android.content.Context
import android.net.Uri
import app.strings.StringTable
import app.service2.ServiceLocator
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.beltenia.rmcbfmplay.MainActivity
import deeplink.AlertLinkParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

class AdjustManager private constructor() {

    /**
     * This is set by setActivity and cleared by clearActivity; while it is null, SDK deep links
     * are not passed to the app.
     */
    private var activity: MainActivity? = null

    companion object {
        private val logger = LoggerFactory.getLogger(AdjustManager::class.java)
        private var instance: AdjustManager? = null

        fun getInstance(): AdjustManager {
            if (instance == null) {
                instance = AdjustManager()
            }
            return instance!!
        }
    }

    fun initAdjust(application: Application) {


        CoroutineScope(Dispatchers.IO).launch {
            val consentType = loadConsentType(application)

            val yourAppToken = StringTable.getText(21)
            val adjustEnvironment = "production"
            val adjustConfig =
                AdjustConfig(application, yourAppToken, adjustEnvironment)

            adjustConfig.setLogLevel(LogLevel.SUPRESS)

            // The string table supplies five numeric values that form the app secret; a
            // non-numeric entry makes toLong throw and ends the coroutine before Adjust.onCreate.
            val salt0 = StringTable.getText(22).toLong()
            val salt1 = StringTable.getText(23).toLong()
            val salt2 = StringTable.getText(24).toLong()
            val salt3 = StringTable.getText(25).toLong()
            val salt4 = StringTable.getText(26).toLong()

            adjustConfig.setAppSecret(salt0, salt1, salt2, salt3, salt4)

            adjustConfig.setOnDeeplinkResponseListener { deeplink ->
                handleDeeplink(deeplink)
            }

            Adjust.onCreate(adjustConfig)
            // Consent is applied right after onCreate, so with no saved choice (OPTOUT) the SDK
            // stays disabled.
            Adjust.setEnabled(consentType == ConsentType.OPTIN)

            application.registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
        }
    }

    /**
     * Returns false once the link parses and is handed to MainActivity, which tells the SDK not to
     * open it; with no activity or an unparsable link it returns true and the SDK opens the link
     * itself.
     */
    private fun handleDeeplink(deeplink: Uri): Boolean {
        activity?.let { activity ->
            AlertLinkParser.parse(deeplink)?.let { deepLink ->
                // Delegate to MainActivity which will handle the deep link logic
                activity.handleDeepLink(deepLink, "adjust")
                return false
            }
        }
        return true
    }

    fun setActivity(activity: MainActivity) {
        this.activity = activity
    }

    fun trackFirstEvent() {
        trackEvent("wtm1py")
    }

    fun trackSecondEvent() {
        trackEvent("6vutfo")
    }

    fun trackThirdEvent() {
        trackEvent("qae6s5")
    }

    fun trackFourthEvent() {
        trackEvent("yk4wgk")
    }

    fun trackFifthEvent() {
        trackEvent("apbgz8")
    }

    fun clearActivity() {
        this.activity = null
    }

    /**
     * Enables or disables the SDK at once, then stores the choice on IO; NonCancellable keeps
     * cancellation from cutting the write short.
     */
    fun updateConsent(context: Context, consentType:ConsentType ){
        Adjust.setEnabled(consentType == ConsentType.OPTIN)

        CoroutineScope(Dispatchers.IO).launch {
         withContext(NonCancellable) {
            ServiceLocator.getService(context).putString(
                "data",
                "adjust_consent_type",
                consentType.name
            )
         }
        }
    }

    private suspend fun loadConsentType(context: Context): ConsentType = withContext(Dispatchers.IO) {
        try {
            val savedConsentType = ServiceLocator.getService(context).getString(
                "data",
                "adjust_consent_type",
                null
            )
            // valueOf throws on an unknown stored name, and the catch below turns that into
            // OPTOUT.
            if (savedConsentType != null) {
                ConsentType.valueOf(savedConsentType)
            } else {
                ConsentType.OPTOUT // Default value
            }
        } catch (e: Exception) {
            ConsentType.OPTOUT // Default to OPTOUT on error
        }
    }

    /**
     * Events are dropped, not queued, while the SDK is disabled.
     */
    private fun trackEvent(eventToken: String) {
        if (Adjust.isEnabled()) {
            Adjust.trackEvent(AdjustEvent(eventToken))
        }
    }
}
