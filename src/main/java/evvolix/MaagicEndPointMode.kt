/*
 * A closed set of endpoint choices, so callers can switch on it exhaustively.
 */
package evvolix

/** Ad server endpoint an AdLoaderConfig points at; AdNetworkClients picks its base URL by it. */
enum class MaagicEndPointMode {
    PROD,
    PREPROD,
    LEGACY_PROD,
}
