package com.dalrera.android.services.common.api.data

/**
 * Data class representing a configuration
 */
data class Configuration(

    /**
     * Name of the Configuration
     */
    var name: String? = null,

    /**
     * Configuration Entries
     */
    var entryList: List<ConfigurationEntry>? = listOf()

) {

    /**
     * Class representing an Entry of a Configuration
     */
    class ConfigurationEntry(val name: String, val key: String, val value: String? = null) {
        /**
         * Always returns an empty string; entry name, key and value never appear in it.
         */
        override fun toString(): String {
            return ""
        }
    }

    /**
     * Always returns an empty string, whatever the name and entries hold.
     */
    override fun toString(): String {
        return ""
    }

}
