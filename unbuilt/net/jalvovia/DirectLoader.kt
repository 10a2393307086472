/*
 * Loads a url with one HTTP request, no retries and the optional headers, passes the response body
 * to handleContent and ends loading on error; cancellation does nothing. createRequest is open so
 * that subclasses can supply the request.
 */
package net.jalvovia

import fu.HttpRequest
import java.net.HttpURLConnection

open class DirectLoader(headers: Map<String, String>?) : BaseLoader(headers) {
    private val headers: Map<String, String>?

    init {
        this.headers = headers
    }

    override fun load(url: String?, uuid: String?, impressionId: String?) {
        val request = createRequest(url)
        headers?.let(request::setHeaders)
        request.setRetryCount(0)
        request.setResponseListener { _, content, _, _ ->
            handleContent(content)
        }
        request.setErrorListener(object : HttpRequest.ErrorListener {
            override fun onError(huc: HttpURLConnection?) {
                finishLoading()
            }

            override fun onCancel() {
            }
        })
        request.execute()
    }

    override fun isInvalidUrl(url: String?): Boolean {
        // Only null counts as invalid; an empty string is still requested.
        return url == null
    }

    open fun createRequest(url: String?): HttpRequest {
        return HttpRequest(url, null)
    }
}
