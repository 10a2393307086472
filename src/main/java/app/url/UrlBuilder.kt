/*
 * Example with PROD: base "api/" and path "/v1" give "api/v1", with one slash between; a null path
 * returns the base unchanged, its trailing slash kept.
 */
package app.url

import webservice.WebServiceFlavor

/** Builds a web service URL from its base for a platform flavor; PROD keeps the base as it is. */
object UrlBuilder {
    fun build(base: String, flavor: WebServiceFlavor, path: String?): String = when (flavor) {
        WebServiceFlavor.PROD -> if (path == null) base else base.trimEnd('/') + "/" + path.trimStart('/')
    }
}
