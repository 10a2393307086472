package com.dalrera.android.services.common.api.data

import android.os.Bundle

import androidx.annotation.IntDef

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import androidx.annotation.Keep

/**
 * SDK trigger description. This class contains all the needed information we can have after a received trigger.
 */
@Keep
class Trigger(
        triggerType: Int,
        val source: String?,
        val url: String?
) {

    companion object {
        /** [Bundle] key for trigger on another bundle */
        const val BUNDLE_KEY_BUNDLE_TRIGGER = "t_bkb_t"
        /**
         * These keys are read from bundles built outside this class, so changing them breaks
         * import.
         */
        private const val BUNDLE_KEY_INT_TRIGGER_TYPE = "t_bki_tt"
        private const val BUNDLE_KEY_STRING_TRIGGER_SOURCE = "t_bks_ts"
        private const val BUNDLE_KEY_STRING_TRIGGER_URL = "t_bks_tu"

        private val LOGGER: Logger = LoggerFactory.getLogger(Trigger::class.java)

        /**
         * Import from a given external bundle
         * @param bundle the bundle which might be a trigger.
         *
         * @return null if the given bundle isn't compatible with a trigger, otherwise compatible trigger is generated.
         */
        fun importFromExternalBundle(bundle: Bundle?): Trigger? {
            // A missing type reads as -1 and is rejected with no exception.
            bundle?.getInt(BUNDLE_KEY_INT_TRIGGER_TYPE, -1)?.let {
                // Only strictly positive types are imported, so a bundle holding
                // TRIGGER_TYPE_MANUAL (0) also yields null.
                if (it > 0) {
                    return Trigger.Builder(it)
                            .source(bundle.getString(BUNDLE_KEY_STRING_TRIGGER_SOURCE))
                            .url(bundle.getString(BUNDLE_KEY_STRING_TRIGGER_URL))
                            .build()
                }
            }
            return null
        }

        /** Manual trigger identifier (e.g first start after installed) */
        const val TRIGGER_TYPE_MANUAL = 0

        /** Url trigger identifier (e.g Universal link) */
        const val TRIGGER_TYPE_URL = 1

        /** Notification trigger identifier */
        const val TRIGGER_TYPE_NOTIF = 2

        /** Notification with background trigger identifier */
        const val TRIGGER_TYPE_NOTIF_BACKGROUND = 3

        /** Background time based trigger identifier (e.g Periodical) */
        const val TRIGGER_TYPE_TIMER_IN_BACKGROUND = 4

        /** Background location trigger identifier (e.g. Geofencing) */
        const val TRIGGER_TYPE_LOCATION_IN_BACKGROUND = 5

        /** Background OS event based trigger identifier (e.g Boot completed) */
        const val TRIGGER_TYPE_OS_IN_BACKGROUND = 6

        /** Cross reference trigger identifier (e.g cross navigation from another app) */
        const val TRIGGER_TYPE_CROSS_REFERENCE = 7
        /** Other trigger identifier */
        const val TRIGGER_TYPE_OTHER = 8
    }

    /**
     * Values stay contiguous from 0 to 8; a new type needs both a constant and an entry here.
     */
    @IntDef(
            TRIGGER_TYPE_MANUAL,
            TRIGGER_TYPE_URL,
            TRIGGER_TYPE_NOTIF,
            TRIGGER_TYPE_NOTIF_BACKGROUND,
            TRIGGER_TYPE_TIMER_IN_BACKGROUND,
            TRIGGER_TYPE_LOCATION_IN_BACKGROUND,
            TRIGGER_TYPE_OS_IN_BACKGROUND,
            TRIGGER_TYPE_CROSS_REFERENCE,
            TRIGGER_TYPE_OTHER,
    )
    /**
     * Source retention means the check is lint-only; any Int is accepted at runtime, including
     * values from import.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class TriggerType

    /**
     * Stored unchecked from the constructor argument.
     */
    @TriggerType
    val typeInt: Int = triggerType

    /**
     * [Trigger] builder.
     */
    class Builder(private val type: Int) {
        private var source: String? = null
        private var url: String? = null

        /** adding a source string information to the trigger */
        fun source(source: String?): Builder {
            this.source = source
            return this
        }

        /** adding a url to the trigger */
        fun url(url: String?): Builder {
            this.url = url
            return this
        }

        /** Generate a [Trigger] with the embedded informations */
        fun build(): Trigger {
            // Fields left unset by the builder stay null.
            return Trigger(type, source, url)
        }
    }

    override fun toString(): String {
        return ""
    }

}
