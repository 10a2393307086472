/*
 * Wraps the Didomi consent SDK and turns its vendor state into ConsentStatus values for a
 * ConsentCallback. initialize2 starts the shared Didomi singleton and, once it is ready,
 * onDidomiReady does two things. It saves flags through the service locator on an IO coroutine,
 * and it registers a DidomiEventListener. reportConsent reads the SDK's vendor sets and calls the
 * callback. It does nothing until the SDK is ready, so initialize2 must run first. The listener
 * either re-runs reportConsent or pushes fixed statuses when notice and preference buttons are
 * clicked.
 */
package app.utils

import android.app.Application
import logging.LoggerFactory
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.HideNoticeEvent
import io.didomi.sdk.events.NoticeClickAgreeEvent
import io.didomi.sdk.events.NoticeClickDisagreeEvent
import io.didomi.sdk.events.NoticeClickMoreInfoEvent
import io.didomi.sdk.events.NoticeClickPrivacyPolicyEvent
import io.didomi.sdk.events.NoticeClickViewVendorsEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllPurposesEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllVendorsEvent
import io.didomi.sdk.events.PreferencesClickCategoryAgreeEvent
import io.didomi.sdk.events.PreferencesClickCategoryDisagreeEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllPurposesEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllVendorsEvent
import io.didomi.sdk.events.PreferencesClickPurposeAgreeEvent
import io.didomi.sdk.events.PreferencesClickPurposeDisagreeEvent
import io.didomi.sdk.events.PreferencesClickResetAllPurposesEvent
import io.didomi.sdk.events.PreferencesClickSaveChoicesEvent
import io.didomi.sdk.events.PreferencesClickVendorAgreeEvent
import io.didomi.sdk.events.PreferencesClickVendorDisagreeEvent
import io.didomi.sdk.events.PreferencesClickVendorSaveChoicesEvent
import io.didomi.sdk.events.PreferencesClickViewPurposesEvent
import io.didomi.sdk.events.PreferencesClickViewVendorsEvent
import io.didomi.sdk.events.ShowNoticeEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object DidomiConsentManager {

    /**
     * Receives the results. reportConsent calls all five methods in this order: onShouldCollect,
     * onAtInterneConsent, onVendor769Consent, onVendorConsentStatus, onAdjustConsentStatus. The
     * listener's click handlers call only the first two status methods.
     */
    interface ConsentCallback {
        fun onAtInterneConsent(status: ConsentStatus)
        fun onVendor769Consent(status: ConsentStatus)
        fun onShouldCollect(should: Boolean)
        fun onVendorConsentStatus(status: ConsentStatus)
        fun onAdjustConsentStatus(status: ConsentStatus)
    }

    /**
     * EXEMPT comes from two places: a vendor that is in consent.enabled but missing from
     * globalConsent.enabled, and the disagree or showNotice events.
     */
    enum class ConsentStatus {
        OPTIN, OPTOUT, EXEMPT
    }

    private val log = LoggerFactory.getLogger(DidomiConsentManager::class.java)
    /**
     * Set to true by showNotice and to false by hideNotice through setStatusCollectionEnabled.
     */
    private var statusCollectionEnabled: Boolean = false

    /**
     * Only apiKey and hasNielsen are passed to DidomiInitializeParameters; the other positional
     * arguments are null or false. If initialize or onReady throws, the exception is swallowed.
     * onDidomiReady then never runs, no listener is added, and reportConsent keeps returning
     * without calling the callback.
     */
    fun initialize2(
        app: Application,
        apiKey: String,
        hasNielsen: Boolean,
        didomiPrivacyCallback: ConsentCallback
    ) {
        try {
            Didomi.getInstance().initialize(
                app,
                DidomiInitializeParameters(apiKey, null, null, null, false, null, null, null, hasNielsen)
            )

            // Runs once the SDK reports ready, so the later isReady checks and userStatus reads
            // have data.
            Didomi.getInstance().onReady {
                onDidomiReady(didomiPrivacyCallback, app)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * The listener is added on the calling thread right away and does not wait for the coroutine.
     * Consent events can therefore arrive before the storage writes below have finished.
     */
    private fun onDidomiReady(callback: ConsentCallback, application: Application) {
        CoroutineScope(Dispatchers.IO).launch {
            // Stores the SDK's shouldUserStatusBeCollected answer under
            // "data"/"didomi_should_consent_be_collected" on every ready callback.
            app.service2.ServiceLocator.getService(application).putBoolean("data", "didomi_should_consent_be_collected", Didomi.getInstance().shouldUserStatusBeCollected())
            
            // Auto-migration logic from legacy eStat
            val currentNielsenConsent = app.service2.ServiceLocator.getService(application).getString("data", "nielsen_consent_type", null)
            // The migration runs only while nielsen_consent_type is absent. Once a value is
            // written, later ready callbacks skip it.
            if (currentNielsenConsent == null) {
                val legacyEstatStatus = app.service2.ServiceLocator.getService(application).getString("data", "estat_visitor_mode", null)
                if (legacyEstatStatus != null) {
                    try {
                        // valueOf needs the exact constant name. For example, "EXEMPTED" maps to
                        // EXEMPTED and stores "EXEMPTED". A value like "optin" throws
                        // IllegalArgumentException, which is caught, so nothing is written and the
                        // migration is tried again on the next ready.
                        val playerStatus = app.player.Player.ConsentStatus.valueOf(legacyEstatStatus)
                        // Maps the three constants by the same meaning, so the stored string is
                        // the nielsen2.ConsentType name.
                        val consentType = when (playerStatus) {
                            app.player.Player.ConsentStatus.OPTIN -> nielsen2.ConsentType.OPTIN
                            app.player.Player.ConsentStatus.EXEMPTED -> nielsen2.ConsentType.EXEMPTED
                            app.player.Player.ConsentStatus.OPTOUT -> nielsen2.ConsentType.OPTOUT
                        }
                        app.service2.ServiceLocator.getService(application).putString("data", "nielsen_consent_type", consentType.name)
                    } catch (e: Exception) {
                        // Invalid value, ignore
                    }
                }
            }
        }
        val listener = DidomiEventListener(callback)
        Didomi.getInstance().addEventListener(listener)
    }

    /**
     * Reads vendors.global.enabled, not the consent or globalConsent sets. It only ever returns
     * OPTIN or OPTOUT, and returns OPTOUT while the SDK is not ready.
     */
    private fun getAdjustConsentStatus(): ConsentStatus {
        return if (Didomi.getInstance().isReady()) {
            // Adjust vendor
            val status =
                Didomi.getInstance().userStatus.vendors.global.enabled.contains("c:adjustgmb-pccNdJBQ")
            if (status) ConsentStatus.OPTIN else ConsentStatus.OPTOUT
        } else ConsentStatus.OPTOUT
    }

    /**
     * Uses the same two-state rule as getAdjustConsentStatus, applied to the "92" entry of
     * vendors.global.enabled.
     */
    fun getVendorConsentStatus(): ConsentStatus {
        return if (Didomi.getInstance().isReady()) {
            val status = Didomi.getInstance().userStatus.vendors.global.enabled.contains("92")
            if (status) ConsentStatus.OPTIN else ConsentStatus.OPTOUT
        } else ConsentStatus.OPTOUT
    }

    /**
     * Each of the two vendors is checked in two steps. Membership in consent.enabled, then in
     * globalConsent.enabled, gives OPTIN. Membership in consent.enabled alone gives EXEMPT.
     * Absence from consent.enabled gives OPTOUT. For example, "769" in consent.enabled but not in
     * globalConsent.enabled reports EXEMPT. When the SDK is not ready, no callback method is
     * called at all.
     */
    fun reportConsent(callback: ConsentCallback) {
        if (Didomi.getInstance().isReady()) {
            callback.onShouldCollect(Didomi.getInstance().shouldUserStatusBeCollected())

            // AtInternet vendor
            val atInterneStatus =
                Didomi.getInstance().userStatus.vendors.consent.enabled.contains("c:atinterne-cWQKHeJZ")
            if (atInterneStatus) {
                val atInterneGlobalStatus =
                    Didomi.getInstance().userStatus.vendors.globalConsent.enabled.contains("c:atinterne-cWQKHeJZ")
                if (atInterneGlobalStatus) {
                    callback.onAtInterneConsent(ConsentStatus.OPTIN)
                } else {
                    callback.onAtInterneConsent(ConsentStatus.EXEMPT)
                }
            } else {
                callback.onAtInterneConsent(ConsentStatus.OPTOUT)
            }

            // Vendor 769
            val vendor769ConsentEnabled =
                Didomi.getInstance().userStatus.vendors.consent.enabled.contains("769")
            if (vendor769ConsentEnabled) {
                val vendor769ConsentGlobalEnabled =
                    Didomi.getInstance().userStatus.vendors.globalConsent.enabled.contains("769")
                if (vendor769ConsentGlobalEnabled) {
                    callback.onVendor769Consent(ConsentStatus.OPTIN)
                } else {
                    callback.onVendor769Consent(ConsentStatus.EXEMPT)
                }
            } else {
                callback.onVendor769Consent(ConsentStatus.OPTOUT)
            }
            // These two statuses come from the global vendor set and are never EXEMPT.
            callback.onVendorConsentStatus(getVendorConsentStatus())
            callback.onAdjustConsentStatus(getAdjustConsentStatus())
        }
    }

    fun setStatusCollectionEnabled(enabled: Boolean) {
        statusCollectionEnabled = enabled
    }

    /**
     * consentChanged recomputes every status from the SDK through reportConsent. The click
     * handlers push fixed statuses for the two vendors without reading SDK state. A following
     * consentChanged replaces those values with the computed ones.
     */
    private class DidomiEventListener(private val callback: ConsentCallback) : EventListener() {
        override fun consentChanged(event: ConsentChangedEvent) {
            reportConsent(callback)
        }

        /**
         * Only clears the flag; no callback method is called.
         */
        override fun hideNotice(event: HideNoticeEvent) {
            setStatusCollectionEnabled(false)
        }

        /**
         * Agreeing on the notice reports OPTIN for both vendors.
         */
        override fun noticeClickAgree(event: NoticeClickAgreeEvent) {
            callback.onAtInterneConsent(ConsentStatus.OPTIN)
            callback.onVendor769Consent(ConsentStatus.OPTIN)
        }

        /**
         * Disagreeing reports EXEMPT, not OPTOUT, for both vendors.
         */
        override fun noticeClickDisagree(event: NoticeClickDisagreeEvent) {
            callback.onAtInterneConsent(ConsentStatus.EXEMPT)
            callback.onVendor769Consent(ConsentStatus.EXEMPT)
        }

        /**
         * The handlers with empty bodies, and those that only read an id, change neither the
         * callback nor the flag.
         */
        override fun noticeClickMoreInfo(event: NoticeClickMoreInfoEvent) {}
        override fun noticeClickPrivacyPolicy(event: NoticeClickPrivacyPolicyEvent) {}
        override fun noticeClickViewVendors(event: NoticeClickViewVendorsEvent) {}
        override fun preferencesClickAgreeToAll(event: PreferencesClickAgreeToAllEvent) {
            callback.onAtInterneConsent(ConsentStatus.OPTIN)
            callback.onVendor769Consent(ConsentStatus.OPTIN)
        }

        override fun preferencesClickAgreeToAllPurposes(event: PreferencesClickAgreeToAllPurposesEvent) {}
        override fun preferencesClickAgreeToAllVendors(event: PreferencesClickAgreeToAllVendorsEvent) {}
        override fun preferencesClickCategoryAgree(event: PreferencesClickCategoryAgreeEvent) {}
        override fun preferencesClickCategoryDisagree(event: PreferencesClickCategoryDisagreeEvent) {}
        override fun preferencesClickDisagreeToAll(event: PreferencesClickDisagreeToAllEvent) {
            callback.onAtInterneConsent(ConsentStatus.EXEMPT)
            callback.onVendor769Consent(ConsentStatus.EXEMPT)
        }

        override fun preferencesClickDisagreeToAllPurposes(event: PreferencesClickDisagreeToAllPurposesEvent) {}
        override fun preferencesClickDisagreeToAllVendors(event: PreferencesClickDisagreeToAllVendorsEvent) {}
        override fun preferencesClickPurposeAgree(event: PreferencesClickPurposeAgreeEvent) {
            val purposeId = event.purposeId
        }

        override fun preferencesClickPurposeDisagree(event: PreferencesClickPurposeDisagreeEvent) {
            val purposeId = event.purposeId
        }

        override fun preferencesClickResetAllPurposes(event: PreferencesClickResetAllPurposesEvent) {}
        override fun preferencesClickSaveChoices(event: PreferencesClickSaveChoicesEvent) {}
        override fun preferencesClickVendorAgree(event: PreferencesClickVendorAgreeEvent) {
            val vendorId = event.vendorId
        }

        override fun preferencesClickVendorDisagree(event: PreferencesClickVendorDisagreeEvent) {
            val vendorId = event.vendorId
        }

        override fun preferencesClickVendorSaveChoices(event: PreferencesClickVendorSaveChoicesEvent) {}
        override fun preferencesClickViewPurposes(event: PreferencesClickViewPurposesEvent) {}
        override fun preferencesClickViewVendors(event: PreferencesClickViewVendorsEvent) {}
        /**
         * While the notice is shown, both vendors are reported as EXEMPT and the collection flag
         * is set.
         */
        override fun showNotice(event: ShowNoticeEvent) {
            callback.onAtInterneConsent(ConsentStatus.EXEMPT)
            callback.onVendor769Consent(ConsentStatus.EXEMPT)
            setStatusCollectionEnabled(true)
        }
    }
}
