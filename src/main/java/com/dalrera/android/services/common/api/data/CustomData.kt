package com.dalrera.android.services.common.api.data

/**
 *  Data Model associated to a Custom Data
 */
class CustomData private constructor(builder: Builder) {

    companion object {

        /**
         * New Builder for the object
         */
        @JvmStatic
        fun newBuilder(): CustomData.Builder {
            // Starts with both maps null; they are created on the first set call for their type.
            return Builder()
        }


        /**
         * New Builder for the object
         */
        @JvmStatic
        fun newBuilder(builder: Builder): CustomData.Builder {
            // Copies the given builder's maps, so later sets on either builder do not affect the
            // other.
            return Builder(builder)
        }

        /**
         * Map keys for the string setters; setCustomStringN writes under CUSTOM_STRING_N.
         */
        private const val CUSTOM_STRING_0 = "customString0"
        private const val CUSTOM_STRING_1 = "customString1"
        private const val CUSTOM_STRING_2 = "customString2"
        private const val CUSTOM_STRING_3 = "customString3"
        private const val CUSTOM_STRING_4 = "customString4"
        private const val CUSTOM_STRING_5 = "customString5"
        private const val CUSTOM_STRING_6 = "customString6"
        private const val CUSTOM_STRING_7 = "customString7"
        private const val CUSTOM_STRING_8 = "customString8"
        private const val CUSTOM_STRING_9 = "customString9"
        /**
         * Map keys for the double setters; setCustomDoubleN writes under CUSTOM_NUMBER_N.
         */
        private const val CUSTOM_NUMBER_0 = "customNumber0"
        private const val CUSTOM_NUMBER_1 = "customNumber1"
        private const val CUSTOM_NUMBER_2 = "customNumber2"
        private const val CUSTOM_NUMBER_3 = "customNumber3"
        private const val CUSTOM_NUMBER_4 = "customNumber4"
        private const val CUSTOM_NUMBER_5 = "customNumber5"
        private const val CUSTOM_NUMBER_6 = "customNumber6"
        private const val CUSTOM_NUMBER_7 = "customNumber7"
        private const val CUSTOM_NUMBER_8 = "customNumber8"
        private const val CUSTOM_NUMBER_9 = "customNumber9"
    }

    /**
     * Double values of the custom fields
     */
    val customDouble: HashMap<String, Double>?

    /**
     * String values of the custom fields
     */
    val customString: HashMap<String, String>?

    init {
        // Takes the builder's map instances as they are. A set call on that builder after build()
        // changes this object's maps too.
        this.customDouble = builder.customDouble
        this.customString = builder.customString
    }

    /**
     * Builder of a [CustomData] Object
     */
    class Builder() {
        /**
         * Stays null until a string setter runs. A null map means no string was ever set, while an
         * empty map means every value set was later cleared.
         */
        internal var customString: HashMap<String, String>? = null
        internal var customDouble: HashMap<String, Double>? = null

        /**
         * A null map in the source stays null here rather than becoming an empty map.
         */
        constructor(builder: CustomData.Builder) : this() {
            builder.customString?.let {
                val newCustomString = HashMap<String, String>()
                // toMap fills the fresh HashMap with every entry, so the copy shares no map with
                // the source builder.
                it.toMap(newCustomString)
                this.customString = newCustomString
            }
            builder.customDouble?.let {
                val newCustomDouble = HashMap<String, Double>()
                it.toMap(newCustomDouble)
                this.customDouble = newCustomDouble
            }
        }

        /**
         * Set the value of the custom Double 0
         */
        fun setCustomDouble0(value: Double?) = setDoubleValue(CUSTOM_NUMBER_0, value)

        /**
         * Set the value of the custom Double 1
         */
        fun setCustomDouble1(value: Double?) = setDoubleValue(CUSTOM_NUMBER_1, value)

        /**
         * Set the value of the custom Double 2
         */
        fun setCustomDouble2(value: Double?) = setDoubleValue(CUSTOM_NUMBER_2, value)

        /**
         * Set the value of the custom Double 3
         */
        fun setCustomDouble3(value: Double?) = setDoubleValue(CUSTOM_NUMBER_3, value)

        /**
         * Set the value of the custom Double 4
         */
        fun setCustomDouble4(value: Double?) = setDoubleValue(CUSTOM_NUMBER_4, value)

        /**
         * Set the value of the custom Double 5
         */
        fun setCustomDouble5(value: Double?) = setDoubleValue(CUSTOM_NUMBER_5, value)

        /**
         * Set the value of the custom Double 6
         */
        fun setCustomDouble6(value: Double?) = setDoubleValue(CUSTOM_NUMBER_6, value)

        /**
         * Set the value of the custom Double 7
         */
        fun setCustomDouble7(value: Double?) = setDoubleValue(CUSTOM_NUMBER_7, value)

        /**
         * Set the value of the custom Double 8
         */
        fun setCustomDouble8(value: Double?) = setDoubleValue(CUSTOM_NUMBER_8, value)

        /**
         * Set the value of the custom Double 9
         */
        fun setCustomDouble9(value: Double?) = setDoubleValue(CUSTOM_NUMBER_9, value)

        /**
         * Set the value of the custom String 0
         */
        fun setCustomString0(value: String?) = setStringValue(CUSTOM_STRING_0, value)

        /**
         * Set the value of the custom String 1
         */
        fun setCustomString1(value: String?) = setStringValue(CUSTOM_STRING_1, value)

        /**
         * Set the value of the custom String 2
         */
        fun setCustomString2(value: String?) = setStringValue(CUSTOM_STRING_2, value)

        /**
         * Set the value of the custom String 3
         */
        fun setCustomString3(value: String?) = setStringValue(CUSTOM_STRING_3, value)

        /**
         * Set the value of the custom String 4
         */
        fun setCustomString4(value: String?) = setStringValue(CUSTOM_STRING_4, value)

        /**
         * Set the value of the custom String 5
         */
        fun setCustomString5(value: String?) = setStringValue(CUSTOM_STRING_5, value)

        /**
         * Set the value of the custom String 6
         */
        fun setCustomString6(value: String?) = setStringValue(CUSTOM_STRING_6, value)

        /**
         * Set the value of the custom String 7
         */
        fun setCustomString7(value: String?) = setStringValue(CUSTOM_STRING_7, value)

        /**
         * Set the value of the custom String 8
         */
        fun setCustomString8(value: String?) = setStringValue(CUSTOM_STRING_8, value)

        /**
         * Set the value of the custom String 9
         */
        fun setCustomString9(value: String?) = setStringValue(CUSTOM_STRING_9, value)

        /**
         * A null value removes the key rather than storing null, so the map only ever holds
         * non-null doubles. The map is still created even when the first call passes null.
         */
        private fun setDoubleValue(key: String, value: Double?) {
            var params = customDouble
            if (params == null) {
                params = HashMap<String, Double>()
                customDouble = params
            }
            if (value != null) {
                params.put(key, value)
            } else {
                params.remove(key)
            }
        }

        /**
         * Same rules as setDoubleValue: null removes the key, and the map is created on first use,
         * even for a null value.
         */
        private fun setStringValue(key: String, value: String?) {
            var params = customString
            if (params == null) {
                params = HashMap<String, String>()
                customString = params
            }
            if (value != null) {
                params.put(key, value)
            } else {
                params.remove(key)
            }
        }

        /**
         * Object builder. Construct the object
         */
        fun build(): CustomData {
            // Each call builds a new CustomData over the same maps, so objects built from one
            // builder share state.
            return CustomData(this)
        }
    }

    /**
     * Always returns an empty string, whatever the custom values hold.
     */
    override fun toString(): String {
        return ""
    }
}
