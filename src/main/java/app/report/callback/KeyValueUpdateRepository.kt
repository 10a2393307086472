/*
 * Receives a batch of keys whose values may be null.
 */
package app.report.callback

/**
 * Stores the key values a technical alert carries.
 */
interface KeyValueUpdateRepository {
    fun update(keyValues: Map<String, String?>)
}
