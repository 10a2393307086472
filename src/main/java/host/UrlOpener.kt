/*
 * Callbacks a web screen uses to reach its hosting activity.
 */
package host

/**
 * Implemented by the activity that hosts web links: opens a clicked link and gives the headers
 * web pages are loaded with.
 */
interface UrlOpener {
    fun onUrlClicked(url: String)

    fun getWebHeaders(): Map<String, String>
}
