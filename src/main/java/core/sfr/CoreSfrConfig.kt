/*
 * Flags choosing which data the background worker fetches; all default off.
 */
package core.sfr

data class CoreSfrConfig(
    val enableSplashFetching: Boolean = false,
    val enableCrossRefFetching: Boolean = false,
    val enableMoreInfoFetching: Boolean = false
)
