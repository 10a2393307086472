/*
 * Store of typed values addressed by a nullable category and key, split into local and persistent
 * sets with separate getters, setters and removers. Implementations supply the abstract methods;
 * the short forms are default methods that forward to them, so changing a local method also
 * changes its short form. setCategoryEnabled writes under category "categories" with the category
 * name as key, so setCategoryEnabled("dev", true) is read back by getBoolean("categories", "dev",
 * false).
 */
package app.report.callback

/**
 * The app's key-value settings store, by category and key. "Local" values go when a category is
 * cleared; "persistent" ones stay unless asked for. The short forms (getString, putString,
 * setString, getBoolean ... remove) are the local values under the names most callers use.
 */
interface KeyValueStore {
    /**
     * A single constant, so getVersion can only return LEGACY.
     */
    enum class Version { LEGACY }

    fun getVersion(): Version
    /**
     * Takes no default; getStringOrNull forwards here.
     */
    fun getString2(category: String?, key: String?): String?
    fun getLocalStringWithDefault(category: String?, key: String?, default: String?): String?
    fun putLocalString(category: String?, key: String?, value: String?)
    fun getLocalBoolean(category: String?, key: String?, default: Boolean): Boolean
    fun putLocalBoolean(category: String?, key: String?, value: Boolean)
    fun getLocalInt(category: String?, key: String?, default: Int): Int
    fun putLocalInt(category: String?, key: String?, value: Int)
    fun getLocalLong(category: String?, key: String?, default: Long): Long
    fun putLocalLong(category: String?, key: String?, value: Long)
    fun removeLocalKeys(category: String?, vararg keys: String?)
    fun getPersistentString(category: String?, key: String?): String?
    fun getPersistentStringWithDefault(category: String?, key: String?, default: String?): String?
    fun putPersistentString(category: String?, key: String?, value: String?)
    fun commitPersistentString(category: String?, key: String?, value: String?)
    fun getPersistentLong(category: String?, key: String?, default: Long): Long
    fun putPersistentLong(category: String?, key: String?, value: Long)
    fun getPersistentBytes(category: String?, key: String?, default: ByteArray?): ByteArray?
    fun putPersistentBytes(category: String?, key: String?, value: ByteArray?)
    fun removePersistentKeys(category: String?, vararg keys: String?)
    fun putStringWithDeviceId(category: String?, key: String?, value: String?)
    fun getStringIfDeviceMatches(category: String?, key: String?, default: String?): String?
    fun removeWithDeviceId(category: String?, vararg keys: String?)
    fun clearAll(category: String?, persistent: Boolean)
    fun clearCommitted(category: String?, persistent: Boolean)

    fun getString(category: String?, key: String?, default: String?): String? = getLocalStringWithDefault(category, key, default)
    /**
     * Goes through getString2, not through a getLocal method like the other short forms.
     */
    fun getStringOrNull(category: String?, key: String?): String? = getString2(category, key)
    fun putString(category: String?, key: String?, value: String?) = putLocalString(category, key, value)
    /**
     * Identical to putString.
     */
    fun setString(category: String?, key: String?, value: String?) = putLocalString(category, key, value)
    fun getBoolean(category: String?, key: String?, default: Boolean): Boolean = getLocalBoolean(category, key, default)
    fun putBoolean(category: String?, key: String?, value: Boolean) = putLocalBoolean(category, key, value)
    fun getInt(category: String?, key: String?, default: Int): Int = getLocalInt(category, key, default)
    fun putInt(category: String?, key: String?, value: Int) = putLocalInt(category, key, value)
    fun getLong(category: String?, key: String?, default: Long): Long = getLocalLong(category, key, default)
    fun putLong(category: String?, key: String?, value: Long) = putLocalLong(category, key, value)
    /**
     * The spread operator passes the vararg array on as separate keys; without it the call does
     * not compile.
     */
    fun remove(category: String?, vararg keys: String?) = removeLocalKeys(category, *keys)
    /** Marks a whole category (e.g. the developer-mode settings) as switched on or off. */
    fun setCategoryEnabled(category: String?, enabled: Boolean) = putLocalBoolean("categories", category, enabled)
}
