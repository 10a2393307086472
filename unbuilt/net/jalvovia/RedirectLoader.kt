/*
 * Loads a url and follows a redirect found in the response: first a JSON result.url in the body,
 * otherwise the url the connection ended on. A target that differs from the requested url restarts
 * loading with it. Otherwise the loader's url is set, optionally from the first Location header,
 * the content is handled and loading finishes. Errors end loading, and cancellation does nothing.
 */
package net.jalvovia

import bu.AppLogger
import fu.HttpRequest
import java.net.HttpURLConnection
import org.json.JSONException
import org.json.JSONObject

open class RedirectLoader(headers: Map<String, String>?) : BaseLoader(headers) {
    private val headers: Map<String, String>?

    init {
        this.headers = headers
    }

    override fun load(url: String?, uuid: String?, impressionId: String?) {
        val request = createRequest(url)
        if (headers != null) {
            request.setHeaders(headers)
        }
        request.setRetryCount(0)
        request.setResponseListener { huc, content, _, _ ->
            var url: String? = url
            val resultUrl = huc.url.toString()

            var realRedirect: String? = null
            // The outer catch only sees throwables other than JSONException from parsing; it runs
            // the connection-url handling and then rethrows.
            try {
                try {
                    // The response may carry the real redirect url as JSON.
                    realRedirect =
                        JSONObject(content).getJSONObject("result").getString("url")
                } catch (e: JSONException) {
                    // realRedirect stays null, so the connection url is used below
                    AppLogger.log("Response isn't a JSON object")
                }
            } catch (t: Throwable) {
                // Redirects come either as a JSON "result" url or as the connection url,
                // optionally replaced by the "Location" response header
                if (url != null && resultUrl != url) {
                    load(resultUrl)
                } else {
                    var realLocation: List<String?>?
                    realLocation = huc.headerFields.get("Location")
                    // Only the first Location value is used; a missing or null one keeps the
                    // requested url.
                    if (realLocation != null) {
                        val location = realLocation.get(0)
                        if (location != null) {
                            url = location
                        }
                    }
                    setUrl(url)
                    handleContent(content)
                    finishLoading()
                }
                throw t
            }

            // The first kind of redirect
            if (realRedirect != null) {
                // With a null requested url, any target is ignored and the content is handled
                // directly; a target equal to the requested url also ends the chain here.
                if (url != null && realRedirect != url) {
                    load(realRedirect)
                } else {
                    var realLocation: List<String?>?
                    realLocation = huc.headerFields.get("Location")
                    if (realLocation != null) {
                        val location = realLocation.get(0)
                        if (location != null) {
                            url = location
                        }
                    }
                    setUrl(url)
                    handleContent(content)
                    finishLoading()
                    return@setResponseListener
                }
            } else {
                // The second kind of redirect
                if (url != null && resultUrl != url) {
                    // Without a JSON target, the connection's final url is compared instead, e.g.
                    // a request for "a" that ended on "b" loads "b".
                    load(resultUrl)
                } else {
                    var realLocation: List<String?>?
                    realLocation = huc.headerFields.get("Location")
                    if (realLocation != null) {
                        val location = realLocation.get(0)
                        if (location != null) {
                            url = location
                        }
                    }
                    setUrl(url)
                    handleContent(content)
                    finishLoading()
                }
            }

            return@setResponseListener
        }
        request.setErrorListener(object : HttpRequest.ErrorListener {
            override fun onError(huc: HttpURLConnection?) {
                finishLoading()
            }

            override fun onCancel() {
            }
        })
        // The requested url is recorded before the request runs and holds until a response handler
        // sets the final one.
        setUrl(url)
        request.execute()
    }

    open fun createRequest(url: String?): HttpRequest {
        return HttpRequest(url, null)
    }
}
