/*
 * Keeps OkHttp cookies in process memory keyed by host name; a request gets the list last saved
 * for its host, or an empty list.
 */
package app.media3

import org.slf4j.LoggerFactory
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class MemoryCookieJar : CookieJar {

    companion object {

        private val LOG = LoggerFactory.getLogger(MemoryCookieJar::class.java)
    }

    private val cookies : HashMap<String, List<Cookie>> = HashMap()

    override fun loadForRequest(url: HttpUrl): List<Cookie> = cookies[url.host] ?: ArrayList()

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Replaces rather than merges the host's earlier cookies.
        this.cookies[url.host] = cookies
    }

    fun clear() = cookies.clear()

}
