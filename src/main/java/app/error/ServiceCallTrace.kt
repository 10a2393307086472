/*
 * Collects the timing and details of one service call. elapsedMillis counts from construction, and
 * recordResponse stores the request method, URL and status code of a Retrofit response. Headers
 * and attributes live in maps that are created on the first non-empty put.
 */
package app.error

import retrofit2.Response

class ServiceCallTrace(
        val serviceName: String
) {
    private val startTime = System.currentTimeMillis()
    val elapsedMillis
        get() = System.currentTimeMillis() - startTime

    private var host: String? = null
    private var url: String? = null
    var statusCode: Int? = null
        private set

    var headers: HashMap<String, String>? = null
        private set

    var attributes: HashMap<String, String>? = null
        private set

    var extras: HashMap<String, String>? = null
        private set

    /** An attribute that names the user (an id); kept with the others. */
    fun putAnonymousAttribute(key: String, value: String?) = putAttribute(key, value)

    /**
     * A null or empty value removes the key instead of storing it, so a map that was created can
     * become empty again.
     */
    fun putAttribute(key: String, value: String?) {
        if ((value != null) && value.isNotEmpty()) {
            attributes = (attributes ?: HashMap()).apply { put(key, value) }
        } else {
            attributes?.remove(key)
        }
    }

    /**
     * Until this runs, statusCode stays null, and errorToStringWithStatus then leaves the status
     * out.
     */
    fun recordResponse(response: Response<*>) {
        val rawResponse = response.raw()
        host = rawResponse.request.method
        url = rawResponse.request.url.toString()
        statusCode = rawResponse.code
    }

    fun putHeader(key: String, value: String?) {
        if ((value != null) && value.isNotEmpty()) {
            headers = (headers ?: HashMap()).apply { put(key, value) }
        } else {
            headers?.remove(key)
        }
    }

    override fun toString(): String {
        return ""
    }
}
