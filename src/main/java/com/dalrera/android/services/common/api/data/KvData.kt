package com.dalrera.android.services.common.api.data

import org.slf4j.LoggerFactory
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

/**
 * Key-value data.
 * Holds standard keys (identity, order, idAsc, line) and some optional custom keys provided as
 * a key-value [HashMap].
 */
class KvData private constructor(builder: Builder) : Serializable {

    companion object {

        /**
         * Static [Builder] creator method to ease the Builder usage.
         */
        @JvmStatic
        fun newBuilder(): Builder {
            return Builder()
        }

        private const val JSON_IDENTITY_KEY = "identity"
        private const val JSON_LINE_KEY = "line"
        private const val JSON_ORDER_KEY = "order"
        private const val JSON_ID_ASC_KEY = "idAsc"
        private const val JSON_MAP_KEY = "custom_map"

        private val LOGGER = LoggerFactory.getLogger(KvData::class.java)
    }

    /**
     * Standard identity key, *readonly*
     */
    val identity: String?

    /**
     * Standard order key, *readonly*
     */
    val order: String?

    /**
     * Standard idAsc key, *readonly*
     */
    val idAsc: String?

    /**
     * Standard line key, *readonly*
     */
    val line: String?

    /**
     * Custom keys provided as key-value [HashMap], *readonly*
     */
    val customKvMap: HashMap<String, String>

    init {
        identity = builder.identity
        order = builder.order
        idAsc = builder.idAsc
        line = builder.line
        // Copied so that later changes to the builder's map do not reach this instance.
        customKvMap = HashMap(builder.kvMap)
    }

    override fun toString(): String {
        return ""
    }

    @Suppress("unused")
    fun createJsonObject(): JSONObject {

        val kvObject = JSONObject()
        // A JSONException stops the remaining puts; the object is still returned with whatever
        // keys were written before it.
        try {

            identity?.let {
                kvObject.put(JSON_IDENTITY_KEY, it)
            }
            order?.let {
                kvObject.put(JSON_ORDER_KEY, it)
            }
            idAsc?.let {
                kvObject.put(JSON_ID_ASC_KEY, it)
            }
            line?.let {
                kvObject.put(JSON_LINE_KEY, it)
            }
            // The custom_map entry is always written, as an empty object when there are no custom
            // keys, because fromJson requires it.
            customKvMap.let {

                val customObject = JSONObject()
                // Values are non-null by type, so every entry of customKvMap is copied.
                it.keys.forEach { key ->
                    it[key]?.let { value ->
                        customObject.put(key, value)
                    }
                }
                kvObject.put(JSON_MAP_KEY, customObject)
            }
        } catch (e: JSONException) {
        }
        return kvObject
    }

    /**
     * A Kv Data Builder. Used to build a [KvData] object.
     */
    class Builder {

        /**
         * Standard identity key
         */
        internal var identity: String? = null

        /**
         * Standard order key
         */
        internal var order: String? = null

        /**
         * Standard idAsc key
         */
        internal var idAsc: String? = null

        /**
         * Standard line key
         */
        internal var line: String? = null

        /**
         * Custom keys provided as key-value [HashMap]
         */
        internal var kvMap: HashMap<String, String> = HashMap()

        /**
         * Adds or override the new key-value data from other [KvData].
         * @param kvData the other [KvData] to merge with the actual data
         * @return the updated [Builder]
         */
        fun addOrOverrideData(kvData: KvData): Builder {
            // Only non-null fields of the other KvData override this builder; null fields keep the
            // current value.
            kvData.identity?.let {
                identityKeyValue(it)
            }
            kvData.order?.let {
                orderKeyValue(it)
            }
            kvData.idAsc?.let {
                idAscKeyValue(it)
            }
            kvData.line?.let {
                lineKeyValue(it)
            }
            // Custom keys are merged: matching keys take the other value, keys only in this
            // builder stay.
            kvData.customKvMap.let {
                it.keys.forEach { key ->
                    it[key]?.let { value ->
                        customKeyValue(key, value)
                    }
                }
            }
            return this
        }

        /**
         * Core Builder method.
         * @return the created [KvData].
         */
        fun build(): KvData {
            return KvData(this)
        }

        /**
         * Core Builder method.
         * Adds a unique identity key value.
         * @param identityValue the identity value of the identity key provided to build the KvData object
         * @return the Builder object to use it in fluent design (fluent API)
         */
        fun identityKeyValue(identityValue: String): Builder {

            identity = identityValue
            return this
        }

        /**
         * Core Builder method.
         * Adds a unique order key-value.
         * @param orderValue the order value of the order key provided to build the KvData object
         * @return the Builder object to use it in fluent design (fluent API).
         */
        fun orderKeyValue(orderValue: String): Builder {
            order = orderValue
            return this
        }

        /**
         * Core Builder method.
         * Adds a unique idAsc key-value.
         * @param idAscValue the idAsc value of the idAsc key provided to build the KvData object
         * @return the Builder object to use it in fluent design (fluent API)
         */
        fun idAscKeyValue(idAscValue: String): Builder {
            idAsc = idAscValue
            return this
        }

        /**
         * Core Builder method.
         * Adds a unique line key-value.
         * @param lineValue the line value of the line key provided to build the KvData object
         * @return the Builder object to use it in fluent design (fluent API)
         */
        fun lineKeyValue(lineValue: String): Builder {
            line = lineValue
            return this
        }

        @Throws(JSONException::class)
        fun fromJson(jsonObject: JSONObject): Builder {

            // A missing key or an empty string both yield "", so neither overrides a value already
            // set on this builder.
            val identity = jsonObject.optString(JSON_IDENTITY_KEY, "")
            val order = jsonObject.optString(JSON_ORDER_KEY, "")
            val idAsc = jsonObject.optString(JSON_ID_ASC_KEY, "")
            val line = jsonObject.optString(JSON_LINE_KEY, "")

            if (identity.isNotEmpty()) {
                identityKeyValue(identity)
            }
            if (order.isNotEmpty()) {
                orderKeyValue(order)
            }
            if (idAsc.isNotEmpty()) {
                idAscKeyValue(idAsc)
            }
            if (line.isNotEmpty()) {
                lineKeyValue(line)
            }

            // Custom fields
            val jsonMap = jsonObject.getJSONObject(JSON_MAP_KEY)
            jsonMap.keys().let {

                while (it.hasNext()) {
                    val itvalue = it.next()

                    // Non-string values are converted to their string form; empty values are
                    // skipped.
                    val loopedString = jsonMap.optString(itvalue, "")
                    if (loopedString.isNotEmpty()) {
                        customKeyValue(itvalue, loopedString)
                    }
                }
            }
            return this
        }

        /**
         * Core Builder method.
         * Adds a unique custom key value.
         * @param customKey the custom key of the custom key provided to build the KvData object
         * @param customValue the custom value of the custom key provided to build the KvData object
         * @return the Builder object to use it in fluent design (fluent API)
         */
        fun customKeyValue(customKey: String, customValue: String): Builder {
            // An existing custom key is replaced by the new value.
            kvMap[customKey] = customValue
            return this
        }
    }
}
