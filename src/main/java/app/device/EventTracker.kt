/*
 * Builds Event objects and passes each finished event straight to the given ReportCallback through
 * onEvent. The three entry points differ only in how the type is set: reportEvent uses a fixed
 * string, reportError uses the builder's error type, and reportTypedEvent uses a string the caller
 * chooses.
 */
package app.device

import app.report.callback.ReportCallback
import com.dalrera.android.services.common.api.data.Event
import org.slf4j.LoggerFactory

/**
 * Builds and dispatches telemetry [Event]s through a [ReportCallback].
 */
object EventTracker {

    private val logger = LoggerFactory.getLogger(EventTracker::class.java)

    // ── Generic event ──────────────────────────────────────────────────────────

    fun reportEvent(
        eventRepository: ReportCallback,
        key: String? = null,
        value: String? = null,
        kvStore: Map<String, String>? = null
    ) {
        // key goes to the builder even when null, unlike value and kvStore.
        val builder = Event.newBuilder()
            .type("dalrera-tv")
            .key(key)
        // value and kvStore are set only when non-null, so leaving an argument out leaves that
        // builder field untouched.
        value?.let { builder.value(it) }
        kvStore?.let { builder.kvStore(it) }
        eventRepository.onEvent(builder.build())
    }

    // ── Error event ────────────────────────────────────────────────────────────

    fun reportError(
        eventRepository: ReportCallback,
        key: String,
        value: String? = null,
        throwable: Throwable? = null,
        kvStore: Map<String, String>? = null
    ) {
        val builder = Event.newBuilder().typeError().key(key)
        value?.let { builder.value(it) }
        kvStore?.let { builder.kvStore(it) }
        // The throwable is applied after any caller map has been set on the builder.
        throwable?.let { builder.addToKvStore(it) }
        eventRepository.onEvent(builder.build())
    }

    // ── Typed event ────────────────────────────────────────────────────────────

    fun reportTypedEvent(
        eventRepository: ReportCallback,
        type: String,
        key: String? = null,
        value: String? = null,
        kvStore: Map<String, String>? = null
    ) {
        // Same as reportEvent but with a caller-chosen type in place of the fixed "dalrera-tv".
        val builder = Event.newBuilder()
            .type(type)
            .key(key)
        value?.let { builder.value(it) }
        kvStore?.let { builder.kvStore(it) }
        eventRepository.onEvent(builder.build())
    }
}
