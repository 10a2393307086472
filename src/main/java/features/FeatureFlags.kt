/*
 * Mutable feature switches with defaults; the getters read the current values, so a later change
 * applies to the next query.
 */
package features

/** Switches the container reads; player errors listed in [ignoredPlayerErrors] are not reported. */
class FeatureFlags(
    var playerTracking: Boolean = false,
    var favorites: Boolean = true,
    var adsDisabled: Boolean = false,
    var analytics: Boolean = true,
    var ignoredPlayerErrors: Set<Int> = emptySet()
) {
    fun isPlayerTrackingEnabled() = playerTracking
    /**
     * The set is empty by default, so no error code is ignored.
     */
    fun isIgnoredPlayerError(code: Int) = code in ignoredPlayerErrors
    fun isFavoritesEnabled() = favorites
    fun isAdsDisabled() = adsDisabled
    fun isAnalyticsEnabled() = analytics
}
