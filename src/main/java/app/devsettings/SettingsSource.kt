/*
 * Readers get the current ads, ad-server, diagnostic and player-SDK values as plain properties.
 * They can also check the mode and list its items without suspending. Every change is a suspend
 * function, so it must be called from a coroutine. Each named backend has its own setter taking
 * one of the three ServerEnvironment constants, while the Sekai revision is a free string. The ads
 * options are separate on/off setters.
 */
package app.devsettings

import adsconfig.AdPlayerType
import adsconfig.AdServerType
import app.catalog2.DeveloperModeItem

/**
 * The developer-mode settings (server environments, ads, diagnostics) as the developer-mode screen
 * lists and changes them; app.devsettings.DeveloperSettings stores them.
 */
interface SettingsSource {
    /** The server environments a developer-mode choice names (the choice's label is the constant's name). */
    enum class ServerEnvironment { DEV, RECETTE, PROD }

    /**
     * These are synchronous reads, so an implementation must hold the values without waiting on
     * storage.
     */
    val isAdsEnabled: Boolean
    val adsServerType: AdServerType
    val isDiagnosticEnabled: Boolean
    val playerSdkConfig: AdPlayerType

    fun isDeveloperModeEnabled(): Boolean
    fun getItems(): List<DeveloperModeItem>

    suspend fun applyConfig()
    suspend fun enableDeveloperMode()
    suspend fun setAdsEnabled(enabled: Boolean)
    suspend fun setAdsBannerInOutEnabled(enabled: Boolean)
    suspend fun setAdsBreakMarkerEnabled(enabled: Boolean)
    suspend fun setAdsCappingEnabled(enabled: Boolean)
    suspend fun setAdsServerType(type: AdServerType)
    suspend fun setAdsServerEnvironment(environment: ServerEnvironment)
    suspend fun setHeimdallServerEnvironment(environment: ServerEnvironment)
    suspend fun setAsgardServerEnvironment(environment: ServerEnvironment)
    suspend fun setKafkaServerEnvironment(environment: ServerEnvironment)
    suspend fun setGaiaServerEnvironment(environment: ServerEnvironment)
    suspend fun setSekaiServerEnvironment(environment: ServerEnvironment)
    suspend fun setCastServerEnvironment(environment: ServerEnvironment)
    suspend fun setSekaiRevisionId(revisionId: String)
    suspend fun setOnePlusXEnabled(enabled: Boolean)
    suspend fun setPlayerSdkConfig(config: AdPlayerType)
    suspend fun setDiagnosticEnabled(enabled: Boolean)
}
