package com.dalrera.android.services.common.api.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.IntDef
import compat.TextSanitizer
import org.slf4j.LoggerFactory
import kotlin.math.min

/**
 * Represent any analytics Event
 *
 * Use the builder example for creating this object
 */
class Event private constructor(
    val type: String,
    val key: String,
    val value: String?,
    val kvStore: HashMap<String, String> = HashMap(),
    val anonymousKvStore: HashMap<String, String> = HashMap(),
    val verboseKvStore: HashMap<String, String> = HashMap(),
    // Other fields
    val identity: String?,
    val line: String?,
    val order: String?,
    val durationInMs: Int?,
    val isExplicitReport: Boolean = false,
    val triggerRealtimeTagsUpload: Boolean = true,

    val installReferrerInKv: Boolean = false,
    val prefixTypeWithGroupConfigurationStat: Boolean = false,
    val prefixKeyWithGroupConfigurationStat: Boolean = false,
    val prefixValueWithGroupConfigurationStat: Boolean = false
) : Parcelable {

    /**
     * Possible type of value you could expect for building mechanism
     */
    @IntDef(VALUE_TYPE_HTTP, VALUE_TYPE_NETWORK, VALUE_TYPE_WEBSERVICE, VALUE_TYPE_APP)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ValueType

    /**
     * Possible value you could expect for building mechanism
     */
    @IntDef(WS_RESULT_SUCCESS, WS_RESULT_FAILURE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class WsResult

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Helper class for building a valid [Event]
     *
     * You could also this code :
     * ```java
    Event.newBuilder()
    .setIdentity("bingo")
    .setLine("tv")
    .setOrder("my order")
    .setDurationInMs(bingo)
    .setPrefixTypeWithGroupConfigurationStat(true)
    .setPrefixKeyWithGroupConfigurationStat(true)
    .setPrefixValueWithGroupConfigurationStat(true)
    .addToKvStore("global_bingo", "bingolori")
    .addAnonymousToKvStore("global_bingo", "bingolori")
    .addVerboseToKvStore("global_bingo", "bingolori")
    .typeView()
    .key("hey")
    .addErrorToKvStore("banana")
    .addInfoToKvStore("banana")
     .setExplicitReport(true)
     .setTriggerRealtimeTagsUpload(true)
    .build()
    ```
     *
     */
    open class Builder {

        companion object {

            // Default event type if nothing has been specified
            private const val DEFAULT_EVENT_TYPE = "unknownType"

            // Values separator
            private const val VALUE_SEPARATOR = ":"

            // String builder capacity
            private const val STRING_BUILDER_CAPACITY_DEF = 256

            // Constants V values
            private const val VALUE_VALUE_HTTP = "http:"
            private const val VALUE_VALUE_NET = "net"
            private const val VALUE_VALUE_WS = "ws:"
            private const val VALUE_VALUE_APP = "app:"

            // Constants T_XXX types
            private const val TYPE_VIEW = "view"
            private const val TYPE_USER_ACTION = "user_action"
            private const val TYPE_ERROR = "error"
            private const val TYPE_PREFIX_WS = "ws_"

            // Constant K_XX keys
            private const val KEY_VALUE_WS_SUCCESS = "ok"
            private const val KEY_VALUE_WS_FAILURE = "error"

            /**
             * Truncate each value to the constraint length and sanitize keys and values
             */
            fun parseBundleToConstraintStringValues(
                map: HashMap<String, String>
            ): HashMap<String, String> {
                // A fresh map is returned, so the builder's maps are never changed by build(). If
                // two keys sanitize to the same string, the one iterated later wins.
                val output = HashMap<String, String>()
                for (key in map.keys) {
                    val value = map[key]
                    // Each value is cut to its first 1000 characters before control characters are
                    // removed. The stored value can therefore end up shorter than 1000 but never
                    // longer. Null values are skipped. A value whose sanitized form is null is
                    // also dropped, along with its key.
                    value?.take(CONSTRAINTS_MAX_LENGTH_STRING)?.let { constraintedValue ->
                        TextSanitizer.removeControlChars(constraintedValue)?.let { sanitizedValue ->
                            output[TextSanitizer.removeControlChars(key)] = sanitizedValue
                        }
                    }
                }
                return output
            }

            /**
             * Compute response time in seconds
             * return a String (">60") if response time is not within 0..60 seconds
             */
            fun responseTimeInSeconds(value: Int?): String? {
                return value?.let {
                    // Integer division truncates toward zero: 1999 ms gives "1", 60999 ms gives
                    // "60", and 61000 ms gives ">60". Negative durations above -1000 give 0.
                    // Anything from -1000 down falls outside 0..60 and also gives ">60".
                    val responseTimeInSeconds = value / 1000
                    if (responseTimeInSeconds in 0..60) {
                        responseTimeInSeconds.toString()
                    } else {
                        ">60"
                    }
                }
            }

            /**
             * Format the ws type
             */
            fun formatWsType(type: String?): String {
                // A null type gives "", which build() then turns into "unknownType". A non-null
                // type gets the "ws_" prefix, so "login" becomes "ws_login".
                if (type != null) {
                    return TYPE_PREFIX_WS + type
                }
                return ""
            }

            /**
             * For example, HTTP with code 404 gives "http:404". NETWORK ignores the code and gives
             * "net", with no colon. Unknown sources give null.
             */
            fun formatError(@ValueType source: Int, code: Int): String? {
                return when (source) {
                    VALUE_TYPE_NETWORK -> VALUE_VALUE_NET
                    VALUE_TYPE_HTTP -> VALUE_VALUE_HTTP + code
                    VALUE_TYPE_WEBSERVICE -> VALUE_VALUE_WS + code
                    VALUE_TYPE_APP -> VALUE_VALUE_APP + code
                    else -> null
                }
            }

            /**
             * return same format as [formatError] but using a String for the error code.
             */
            fun formatError(@ValueType source: Int, code: String? = null): String? {
                return when (source) {
                    VALUE_TYPE_NETWORK -> VALUE_VALUE_NET
                    VALUE_TYPE_HTTP -> VALUE_VALUE_HTTP + (code ?: "")
                    VALUE_TYPE_WEBSERVICE -> VALUE_VALUE_WS + (code ?: "")
                    VALUE_TYPE_APP -> VALUE_VALUE_APP + (code ?: "")
                    else -> null
                }
            }

            /**
             * Format the value given the specified object
             */
            fun formatValue(value: String?, throwable: Throwable?): String? {
                var output = value
                throwable?.let {
                    (VALUE_SEPARATOR + throwable::class.java.simpleName).takeUnless { it.isEmpty() }?.let {
                        // When value is null, Kotlin's String? plus gives "null:ClassName". An
                        // anonymous throwable class has an empty simpleName, so only ":" is
                        // appended. The takeUnless check never rejects anything, because the
                        // separator alone is non-empty.
                        output += it
                    }
                }
                return output
            }

            /**
             * Format an exception in order to be pushed to info stat column.
             * The stack trace is cut to 1000 chars.
             * Lines are separated by '\n'.
             */
            @JvmStatic
            fun formatExceptionForInfoStat(throwable: Throwable?): String? {
                var output: String? = null
                throwable?.let { _throwable ->
                    val builder = StringBuilder(STRING_BUILDER_CAPACITY_DEF)
                    builder.append(_throwable).append("\n")
                    for (trace in _throwable.stackTrace) {
                        builder.append(trace.toString()).append("\n")
                    }
                    // Trims after the full trace is built, so the result holds at most 1000
                    // characters and may end in the middle of a frame line.
                    builder.setLength(minOf(builder.length, CONSTRAINTS_MAX_LENGTH_STACK))
                    output = builder.toString()
                }
                return output
            }

            private val LOGGER = LoggerFactory.getLogger(Builder::class.java)
        }

        // Store type
        protected var type: String = ""

        // Store key
        protected var key: String = ""

        // Store the value
        protected var value: String? = null

        // Store the throwable
        protected var throwable: Throwable? = null

        // Store the optional key key-value map
        protected var kvStore: HashMap<String, String>? = null

        // Store the optional anonymous key-value map
        protected var anonymousKvStore: HashMap<String, String>? = null

        // Store the optional verbose key-value map
        protected var verboseKvStore: HashMap<String, String>? = null

        // Other side information
        protected var explicitReport = false
        protected var identity: String? = null
        protected var line: String? = null
        protected var order: String? = null
        protected var durationInMs: Int? = null
        protected var triggerRealtimeTagsUpload = true

        protected var installReferrerInKv: Boolean = false
        protected var prefixTypeWithGroupConfigurationStat: Boolean = false
        protected var prefixKeyWithGroupConfigurationStat: Boolean = false
        protected var prefixValueWithGroupConfigurationStat: Boolean = false

        /**
         * Set the key
         */
        fun key(key: String?): Builder {
            this.key = key ?: ""
            return this
        }

        /**
         * Replace [kvStore] with a copy of [newKvStore]
         */
        fun kvStore(newKvStore: Map<String, String>?): Builder {
            // Copies the map, so later changes to the caller's map do not reach the builder.
            // Passing null drops every previously added entry.
            this.kvStore = newKvStore?.let {
                HashMap(newKvStore)
            }
            return this
        }

        /**
         * Replace [anonymousKvStore] with a copy of [newAnonymousKvStore]
         */
        fun anonymousKvStore(newAnonymousKvStore: Map<String, String>?): Builder {
            // Copies the map, so caller changes are not seen. Null clears all anonymous entries.
            this.anonymousKvStore = newAnonymousKvStore?.let {
                HashMap(newAnonymousKvStore)
            }
            return this
        }

        /**
         * Replace [verboseKvStore] with a copy of [newVerboseKvStore]
         */
        fun verboseKvStore(newVerboseKvStore: Map<String, String>?): Builder {
            // Copies the map, so caller changes are not seen. Null clears all verbose entries.
            this.verboseKvStore = newVerboseKvStore?.let {
                HashMap(newVerboseKvStore)
            }
            return this
        }

        /**
         * Set the value
         */
        fun value(value: String?): Builder {
            this.value = value
            return this
        }

        /**
         * Set the value as an error one
         */
        fun valueError(@ValueType source: Int, code: Int): Builder {
            // Keeps the previous value when source is not one of the four VALUE_TYPE constants,
            // because formatError then returns null.
            formatError(source, code)?.let { formattedValue ->
                value = formattedValue
            }
            return this
        }

        /**
         * Set the value as an error one
         */
        fun valueError(@ValueType source: Int, code: String?): Builder {
            formatError(source, code)?.let { formattedValue ->
                value = formattedValue
            }
            return this
        }

        /**
         * Set the value as an error of type network one
         */
        fun valueErrorNetwork(): Builder {
            // Calls the String overload, since it is the only one with a default code. The result
            // is always "net".
            formatError(VALUE_TYPE_NETWORK)?.let { formattedValue ->
                value = formattedValue
            }
            return this
        }

        /**
         * Set a value as a scaled one based on [value] and [maxValue]
         *
         * The new value will be computed using the following :
         * `val valueScaled = min(value,maxValue) * 10 / maxValue`
         */
        fun valueScaled(value: Int, maxValue: Int): Builder {
            if (maxValue != 0) {
                // The value is clamped to maxValue first, so the result is at most 10. For
                // example, value 45 with maxValue 100 gives 45*10/100 = 4, and value 150 with
                // maxValue 100 gives 10. Negative inputs give non-positive results. When maxValue
                // is 0, the previous value is kept.
                this.value = (min(value, maxValue) * VALUES_SCALE_NUMBER_DEF / maxValue).toString()
            }
            return this
        }

        /**
         * Set the line
         */
        fun setLine(line: String?): Builder {
            this.line = line
            return this
        }

        /**
         * Set the custom identity
         */
        fun setIdentity(identity: String?): Builder {
            this.identity = identity
            return this
        }

        /**
         * Set the custom order
         */
        fun setOrder(order: String?): Builder {
            this.order = order
            return this
        }

        /**
         * Set the duration
         */
        fun setDurationInMs(durationInMs: Int?): Builder {
            this.durationInMs = durationInMs
            return this
        }

        /**
         * Set the event type
         */
        fun type(type: String?): Builder {
            this.type = type ?: ""
            return this
        }

        /**
         * Set the event type as error one
         */
        fun typeError(): Builder {
            return type(TYPE_ERROR)
        }

        /**
         * Set the event type as view one
         */
        fun typeView(): Builder {
            return type(TYPE_VIEW)
        }

        /**
         * Set the event type as user action one
         */
        fun typeUserAction(): Builder {
            return type(TYPE_USER_ACTION)
        }

        /**
         * Set the event type as WS one
         */
        fun typeWs(type: String?): Builder {
            this.type = formatWsType(type)
            return this
        }

        /**
         * Set the event key as WS one
         */
        fun keyWs(@WsResult wsResult: Int): Builder {
            // Any value other than WS_RESULT_SUCCESS, including values outside the annotation's
            // range, maps to the "error" key.
            return key(
                if (wsResult == WS_RESULT_SUCCESS) {
                    KEY_VALUE_WS_SUCCESS
                } else {
                    KEY_VALUE_WS_FAILURE
                }
            )
        }

        /**
         * Add the specified info to the kv store
         */
        fun addInfoToKvStore(info: String?): Builder {
            addToKvStore(KV_KEY_INFO, info)
            return this
        }

        /**
         * Add the specified error to the kv store
         */
        fun addErrorToKvStore(errorString: String?): Builder {
            return addToKvStore(KV_KEY_ERROR_MESSAGE, errorString)
        }

        /**
         * Add the specified [value] to the kv store id [key]
         *
         * if [value] is empty of null, it is removed from the kv store
         */
        fun addToKvStore(key: String, value: String?): Builder {
            // A null or empty value removes the key instead of storing it. The map is created
            // lazily on the first non-empty put, so a builder that only removes keys keeps kvStore
            // null.
            value.takeUnless { it.isNullOrEmpty() }?.let {
                kvStore = (kvStore ?: HashMap()).apply {
                    put(key, it)
                }
            } ?: kvStore?.remove(key)
            return this
        }

        /**
         * Add the specified throwable to the kv store
         */
        fun addToKvStore(throwable: Throwable?): Builder {
            // Stores the throwable for build(), where its class name is appended to the value. A
            // null throwable clears both the stored throwable and the existing stack entry.
            this.throwable = throwable

            // Add stack to k/v store
            addToKvStore(KV_KEY_STACK, formatExceptionForInfoStat(throwable))
            return this
        }

        /**
         * Add the specified [value] for anonymous kv store id [key]
         *
         * if [value] is empty of null, it is removed from the kv store
         */
        fun addAnonymousToKvStore(key: String, value: String?): Builder {
            // Same add-or-remove rule as addToKvStore, applied to the anonymous map.
            value.takeUnless { it.isNullOrEmpty() }?.let {
                anonymousKvStore = (anonymousKvStore ?: HashMap()).apply {
                    put(key, it)
                }
            } ?: anonymousKvStore?.remove(key)
            return this
        }

        /**
         * Add the specified [value] for verbose or debug kv store id [key]
         *
         * if [value] is empty of null, it is removed from the verbose / debug kv store
         */
        fun addVerboseToKvStore(key: String, value: String?): Builder {
            // Same add-or-remove rule as addToKvStore, applied to the verbose map.
            value.takeUnless { it.isNullOrEmpty() }?.let {
                verboseKvStore = (verboseKvStore ?: HashMap()).apply {
                    put(key, it)
                }
            } ?: verboseKvStore?.remove(key)
            return this
        }

        /**
         * Build the [Event] object
         */
        fun build(): Event {
            val event = Event(
                type = if (type.isNotEmpty()) {
                    type
                } else {
                    DEFAULT_EVENT_TYPE
                },
                key = key!!,
                value = formatValue(value, throwable) ?: responseTimeInSeconds(durationInMs),
                // Side information
                identity = identity,
                line = line,
                order = order,
                durationInMs = durationInMs,
                isExplicitReport = explicitReport,
                triggerRealtimeTagsUpload = triggerRealtimeTagsUpload,

                installReferrerInKv = installReferrerInKv,
                prefixTypeWithGroupConfigurationStat = prefixTypeWithGroupConfigurationStat,
                prefixKeyWithGroupConfigurationStat = prefixKeyWithGroupConfigurationStat,
                prefixValueWithGroupConfigurationStat = prefixValueWithGroupConfigurationStat
            )

            // Add kvs values
            kvStore?.let {
                // Entries are copied through the truncation and sanitizing step into the Event's
                // own maps. Events created by createEvent or read from a parcel skip this step.
                event.kvStore.putAll(parseBundleToConstraintStringValues(it))
            }
            anonymousKvStore?.let {
                event.anonymousKvStore.putAll(parseBundleToConstraintStringValues(it))
            }
            verboseKvStore?.let {
                event.verboseKvStore.putAll(parseBundleToConstraintStringValues(it))
            }
            return event
        }

        fun setExplicitReport(explicitReportOnly: Boolean): Builder {
            this.explicitReport = explicitReportOnly
            return this
        }

        fun setTriggerRealtimeTagsUpload(triggerRealtimeTagsUpload: Boolean): Builder {
            this.triggerRealtimeTagsUpload = triggerRealtimeTagsUpload
            return this
        }

        fun setInstallReferrerInKv(installReferrerInKv: Boolean): Builder {
            this.installReferrerInKv = installReferrerInKv
            return this
        }

        fun setPrefixTypeWithGroupConfigurationStat(prefix: Boolean): Builder {
            this.prefixTypeWithGroupConfigurationStat = prefix
            return this
        }

        fun setPrefixKeyWithGroupConfigurationStat(prefix: Boolean): Builder {
            this.prefixKeyWithGroupConfigurationStat = prefix
            return this
        }

        fun setPrefixValueWithGroupConfigurationStat(prefix: Boolean): Builder {
            this.prefixValueWithGroupConfigurationStat = prefix
            return this
        }
    }

    /**
     * Write this object to the parcel
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(key)
        dest.writeString(value)
        // Each map is written as its entry count followed by that many key/value string pairs.
        // createFromParcel reads the count to know how many pairs to consume.
        dest.writeInt(kvStore.size)
        kvStore.entries.forEach { entry ->
            dest.writeString(entry.key)
            dest.writeString(entry.value)
        }
        dest.writeInt(anonymousKvStore.size)
        anonymousKvStore.entries.forEach { entry ->
            dest.writeString(entry.key)
            dest.writeString(entry.value)
        }
        dest.writeInt(verboseKvStore.size)
        verboseKvStore.entries.forEach { entry ->
            dest.writeString(entry.key)
            dest.writeString(entry.value)
        }
        dest.writeString(identity)
        dest.writeString(line)
        dest.writeString(order)
        // A nullable Int is written as a presence flag (1 or 0) followed by the value only when
        // present, so a null duration is not confused with a duration of 0.
        durationInMs?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: run {
            dest.writeInt(0)
        }
        dest.writeInt(if (isExplicitReport) 1 else 0)
        dest.writeInt(if (triggerRealtimeTagsUpload) 1 else 0)
        dest.writeInt(if (installReferrerInKv) 1 else 0)
        dest.writeInt(if (prefixTypeWithGroupConfigurationStat) 1 else 0)
        dest.writeInt(if (prefixKeyWithGroupConfigurationStat) 1 else 0)
        dest.writeInt(if (prefixValueWithGroupConfigurationStat) 1 else 0)
    }

    /**
     * Provide a string representation of this object for debug purpose
     */
    override fun toString(): String {
        // Falls back to the default Object representation, so the fields do not appear in the
        // output.
        return super.toString()
    }

    companion object {

        // Defines the keys used for automatic storage in kvStore
        const val KV_KEY_INFO = "info"
        const val KV_KEY_ERROR_MESSAGE = "error_message"
        const val KV_KEY_STACK = "stack"

        // Defines WS result value
        const val WS_RESULT_SUCCESS = 0
        const val WS_RESULT_FAILURE = 1

        /**
         * Constraints limits
         */
        private const val CONSTRAINTS_MAX_LENGTH_STRING = 1000
        private const val CONSTRAINTS_MAX_LENGTH_STACK = 1000

        /**
         * Values scaling number
         */
        private const val VALUES_SCALE_NUMBER_DEF = 10

        /**
         * Possible type of value used for error building mechanism
         * 0: HTTP
         * 1: NETWORK
         * 2: WEBSERVICE
         * 3: APP
         */
        const val VALUE_TYPE_HTTP = 0
        const val VALUE_TYPE_NETWORK = 1
        const val VALUE_TYPE_WEBSERVICE = 2
        const val VALUE_TYPE_APP = 3

        /**
         * Can be used to create a new Event
         */
        @JvmStatic
        fun newBuilder(): Builder {
            return Builder()
        }

        fun createEvent(
            type: String, key: String, value: String?,
            kvStore: HashMap<String, String> = HashMap(),
            anonymousKvStore: HashMap<String, String> = HashMap(),
            verboseKvStore: HashMap<String, String> = HashMap(),
            identity: String?,
            line: String?,
            order: String?,
            durationInMs: Int?,
            isExplicitReport: Boolean,
            triggerRealtimeTagsUpload: Boolean,
            installReferrerInKv: Boolean,
            prefixTypeWithGroupConfigurationStat: Boolean,
            prefixKeyWithGroupConfigurationStat: Boolean,
            prefixValueWithGroupConfigurationStat: Boolean
				): Event {
					// Passes the maps by reference without truncating or sanitizing them, unlike
					// Builder.build().
					return Event(
							type, key, value, kvStore, anonymousKvStore, verboseKvStore,
							identity, line, order, durationInMs, isExplicitReport, 
							triggerRealtimeTagsUpload, installReferrerInKv, 
							prefixTypeWithGroupConfigurationStat, prefixKeyWithGroupConfigurationStat, 
							prefixValueWithGroupConfigurationStat
								)
				}

        /**
         * Can be used for creating a Event object from a parcelable one
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Event> = Event.Creator()
    }

    /**
     * Creates Event objects from a parcel
     */
    class Creator : Parcelable.Creator<Event> {

        /**
         * Reads fields in exactly the order writeToParcel writes them: type, key, value, the three
         * maps (each as a size then key/value pairs), identity, line, order, a presence flag and
         * duration, then six booleans as ints. Adding, removing or reordering a field on one side
         * only shifts every later read.
         */
        override fun createFromParcel(source: Parcel): Event {
            val type = source.readString()
            val key = source.readString()
            val value = source.readString()
            val kvStoreSize = source.readInt()
            // The count read from the parcel also sizes the map up front.
            val kvStore = HashMap<String, String>(kvStoreSize)
            for (i in 0 until kvStoreSize) {
                // The value string is read after the key string. This matches the per-entry write
                // order in writeToParcel.
                kvStore[source.readString()!!] = source.readString()!!
            }
            val anonymousKvStoreSize = source.readInt()
            val anonymousKvStore = HashMap<String, String>(anonymousKvStoreSize)
            for (i in 0 until anonymousKvStoreSize) {
                anonymousKvStore[source.readString()!!] = source.readString()!!
            }
            val verboseKvStoreSize = source.readInt()
            val verboseKvStore = HashMap<String, String>(verboseKvStoreSize)
            for (i in 0 until verboseKvStoreSize) {
                verboseKvStore[source.readString()!!] = source.readString()!!
            }
            val identity = source.readString()
            val line = source.readString()
            val order = source.readString()
            var durationInMs: Int? = null
            // The duration int is read only when the preceding flag is non-zero. With no flag,
            // nothing further is read for this field.
            val durationInMsIsPresent = source.readInt() != 0
            if (durationInMsIsPresent) {
                durationInMs = source.readInt()
            }
            val explicitReport = source.readInt() != 0
            val triggerRealtimeTagsUpload = source.readInt() != 0
            val installReferrerInKv = source.readInt() != 0
            val prefixTypeWithGroupConfigurationStat = source.readInt() != 0
            val prefixKeyWithGroupConfigurationStat = source.readInt() != 0
            val prefixValueWithGroupConfigurationStat = source.readInt() != 0
            return Event(
                type = type!!,
                key = key!!,
                value = value,
                kvStore = kvStore,
                anonymousKvStore = anonymousKvStore,
                verboseKvStore = verboseKvStore,
                identity = identity,
                line = line,
                order = order,
                durationInMs = durationInMs,
                isExplicitReport = explicitReport,
                triggerRealtimeTagsUpload = triggerRealtimeTagsUpload,

                installReferrerInKv = installReferrerInKv,
                prefixTypeWithGroupConfigurationStat = prefixTypeWithGroupConfigurationStat,
                prefixKeyWithGroupConfigurationStat = prefixKeyWithGroupConfigurationStat,
                prefixValueWithGroupConfigurationStat = prefixValueWithGroupConfigurationStat
            )
        }

        override fun newArray(size: Int): Array<Event?> {
            return arrayOfNulls(size)
        }
    }
}
