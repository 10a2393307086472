/*
 * Platform selector whose only value is production.
 */
package webservice

/** Which web service platform a service talks to. */
enum class WebServiceFlavor {
    PROD
}
