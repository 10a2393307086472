/*
 * Models where a launch came from as a sealed hierarchy whose three @Expose constructor fields are
 * what Gson can see, and carries it between apps inside an Intent. putReferrerExtra packs the type
 * value, source and detail into a nested Bundle under one key. getReferrerFromBundleExtra maps the
 * type string back to a subclass and returns null on anything it cannot read. createFromTrigger
 * builds a referrer only from a cross-reference trigger. Each subclass hands its own fields to the
 * base constructor, so the bundle keys stay the same whatever the subclass calls them.
 */
package com.dalrera.android.services.common.api.data

import android.content.Intent
import android.os.Bundle

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Represents the different referrers received after a trigger
 */
sealed class Referrer(@Expose @SerializedName("type") private var type: ReferrerType,
                      @Expose @SerializedName("source") private var source: String?,
                      @Expose @SerializedName("detail") private var detail: String?) {


    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(Referrer::class.java)
        /** key for the [Bundle] which contains a [Referrer] inside an intent */
        private const val BUNDLE_KEY_BUNDLE_REFERRER = "r_bkb_r"
        private const val BUNDLE_KEY_STRING_REFERRER_TYPE = "r_bki_rt"
        private const val BUNDLE_KEY_STRING_REFERRER_SOURCE = "r_bks_rs"
        private const val BUNDLE_KEY_STRING_REFERRER_DETAIL = "r_bks_rd"

        /**
         * This is a mono trigger converter. Only [Trigger.TRIGGER_TYPE_CROSS_REFERENCE] provides a specific
         * referrer, any other trigger gives null.
         *
         * @return the [Referrer] that's correspond to the given [Trigger]
         */
        fun createFromTrigger(trigger: Trigger): Referrer? {
            // Only a cross-reference trigger yields a referrer; a null trigger source becomes an
            // empty string because CrossAppReferrer requires a non-null package name.
            return when (trigger.typeInt) {
                Trigger.TRIGGER_TYPE_CROSS_REFERENCE -> CrossAppReferrer(trigger.source
                        ?: "", trigger.url)
                else -> null
            }
        }

        /**
         * import Referrer from external app
         */
        fun Intent?.getReferrerFromBundleExtra(): Referrer? {
            if (this != null) {
                val temp = getBundleExtra(BUNDLE_KEY_BUNDLE_REFERRER)
                if (temp != null) {
                    // A missing or empty type string ends the lookup with null.
                    val type = temp.getString(BUNDLE_KEY_STRING_REFERRER_TYPE, null)?.let { if (it.isNotEmpty()) it else null }
                    if (type != null) {
                        val source = temp.getString(BUNDLE_KEY_STRING_REFERRER_SOURCE, null)
                        val detail = temp.getString(BUNDLE_KEY_STRING_REFERRER_DETAIL, null)
                        try {
                            // Types are matched on ReferrerType.value strings; REFRESH has no
                            // branch, so a RefreshReferrer written by putReferrerExtra reads back
                            // as null.
                            return when (type) {
                                ReferrerType.MANUAL.value -> ManualReferrer(source, detail)
                                ReferrerType.PUSH.value -> PushReferrer(source, detail)
                                ReferrerType.UNIVERSAL_LINK.value -> UniversalLinkReferrer(source, detail)
                                // source!! throws when the bundle has no source for a cross-app or
                                // widget referrer, and the catch below turns that into a null
                                // result.
                                ReferrerType.CROSS_APP.value -> CrossAppReferrer(source!!, detail)
                                ReferrerType.WIDGET.value -> WidgetReferrer(source!!, detail)
                                else -> null
                            }
                        } catch (e: Exception) {
                            /* ignored */
                        }
                    }
                }
            }
            return null
        }

        /**
         * Put [Referrer] extra as a [Bundle] inside [this] [Intent]
         */
        fun Intent.putReferrerExtra(referrer: Referrer?) {
            if (referrer != null) {
                // A null referrer leaves the intent unchanged, so any earlier referrer extra stays
                // in place.
                putExtra(BUNDLE_KEY_BUNDLE_REFERRER, referrer.exportToExternalBundle())
            }
        }

        /**
         * Remove [Referrer] from this [Intent]
         */
        fun Intent.removeReferrerExtra() {
            removeExtra(BUNDLE_KEY_BUNDLE_REFERRER)
        }
    }

    /**
     * Export this [Referrer] as a [Bundle]
     */
    private fun exportToExternalBundle(): Bundle {
        // Keys must match those read in getReferrerFromBundleExtra; for example
        // PushReferrer("svc", "42") is stored as source "svc" and detail "42" and read back as an
        // equal PushReferrer.
        val bundle = Bundle()
        bundle.putString(BUNDLE_KEY_STRING_REFERRER_TYPE, type.value)
        bundle.putString(BUNDLE_KEY_STRING_REFERRER_SOURCE, source)
        bundle.putString(BUNDLE_KEY_STRING_REFERRER_DETAIL, detail)
        return bundle
    }

    data class ManualReferrer(val source: String?, val detail: String?) : Referrer(ReferrerType.MANUAL, source, detail)
    data class PushReferrer(val serviceName: String?, val pushId: String?) : Referrer(ReferrerType.PUSH, serviceName, pushId)
    data class UniversalLinkReferrer(val source: String?, val fullUrl: String?) : Referrer(ReferrerType.UNIVERSAL_LINK, source, fullUrl)
    data class CrossAppReferrer(val sourcePackageName: String, val deeplink: String?) : Referrer(ReferrerType.CROSS_APP, sourcePackageName, deeplink)
    data class WidgetReferrer(val widgetId: String, val deeplink: String?) : Referrer(ReferrerType.WIDGET, widgetId, deeplink)
    data class RefreshReferrer(val source: String? = null, val detail: String? = null) : Referrer(ReferrerType.REFRESH, source, detail)
}
