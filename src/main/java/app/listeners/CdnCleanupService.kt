package app.listeners

/**
 * Service that clears the CDN data cached for the splash (implemented by cdn.CdnCacheCleaner).
 */
interface CdnCleanupService
