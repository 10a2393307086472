package sessionapi

/** Keeps session values by key. */
interface SessionStore {
    fun get(key: String): String?
    fun put(key: String, value: String?)
}
