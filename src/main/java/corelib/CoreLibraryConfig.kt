package corelib

/**
 * Configuration of the core library; the application starts it with the defaults: the background CDN sync fetches
 * the splash settings and pictures (the application's settings give the splash a duration) and the more-info
 * settings of the bug report; the applications list is already refreshed each time the app comes to the foreground.
 */
class CoreLibraryConfig(
    val enableSplashFetching: Boolean = true,
    val enableCrossRefFetching: Boolean = false,
    val enableMoreInfoFetching: Boolean = true
)
