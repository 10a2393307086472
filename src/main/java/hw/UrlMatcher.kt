/*
 * Matches a url exactly against prodUrl or by the matchPrefix prefix; resolveUrl returns prodUrl,
 * or with cacheBust the prefix plus "?" and the current milliseconds.
 */
package hw

class UrlMatcher constructor(
    private val prodUrl: String,
    private val matchPrefix: String?,
    private val cacheBust: Boolean
) {

    fun matches(url: String): Boolean {
        return prodUrl == url || matchPrefix?.let {
            url.startsWith(matchPrefix)
        } == true
    }

    fun resolveUrl(): String {
        return if (cacheBust && matchPrefix != null) {
            matchPrefix + "?" + System.currentTimeMillis()
        } else {
            prodUrl
        }
    }

}
