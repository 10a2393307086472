/*
 * Backs the developer settings screen by reading and writing developer settings through a
 * SettingsSource. The companion factory builds the ViewModel from the application's component, so
 * it needs the Application in the creation extras. Screen items are read live from the source.
 * Each edit arrives as an item id and a string value, and launchConfigUpdate maps it to one
 * setter. applyConfigAsync then applies the stored config before showing the loading state on the
 * host activity.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.developermode

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import adsconfig.AdPlayerType
import adsconfig.AdServerType
import app.devsettings.SettingsSource
import kotlinx.coroutines.launch
import logging.LoggerFactory

class ProfileDeveloperModeViewModel(
    private val developerModeDataService: SettingsSource) : ViewModel() {

    companion object {
        private val LOG = LoggerFactory.getLogger(ProfileDeveloperModeViewModel::class.java)

        /**
         * Fails fast if the extras lack APPLICATION_KEY, since checkNotNull throws
         * IllegalStateException. The cast also throws if the application is not a
         * RmcBfmPlayApplication.
         */
        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application = checkNotNull(extras[APPLICATION_KEY])
                val appComponent = (application as RmcBfmPlayApplication).appComponent
                return ProfileDeveloperModeViewModel(appComponent.getPlayerMode()) as T
            }
        }
    }

    /**
     * Each read calls getItems() again, so nothing is cached here.
     */
    val configList
        get() = developerModeDataService.getItems()

    /**
     * Only a MainActivity host gets showLoading(); any other Activity is left untouched.
     */
    fun enableMainActivityDebug(activity: Activity) {
        if (activity is MainActivity) {
            activity.showLoading()
        }
    }

    /**
     * Identity comparison is enough because enum constants are singletons. The result is true only
     * when the server type is SFR_MAAGIC and the player SDK is FREEWHEEL together.
     */
    fun isSfrFreewheel(): Boolean {
        return developerModeDataService.adsServerType === AdServerType.SFR_MAAGIC && developerModeDataService.playerSdkConfig === AdPlayerType.FREEWHEEL
    }

    /**
     * The order matters: the loading state appears only after applyConfig() has returned, and this
     * function suspends until then.
     */
    suspend fun applyConfigAsync(activity: Activity) {
        developerModeDataService.applyConfig()
        enableMainActivityDebug(activity)
    }

    /**
     * Runs in viewModelScope, so pending updates are cancelled when the ViewModel is cleared. An
     * unknown id matches no branch and is ignored. Switch values are matched case-insensitively,
     * so ("ads_config", "ON") calls setAdsEnabled(true) and any other value gives false. Enum
     * values go through valueOf, which is case-sensitive and throws IllegalArgumentException
     * inside the coroutine when the string is not an exact constant name. "sekai_revision" passes
     * the raw string through unparsed.
     */
    fun launchConfigUpdate(id: String, config: String) {
        viewModelScope.launch {
            // Switch options are enabled when the value equals "on"; the others take an enum constant name.
            when (id) {
                "ads_bumper_in_out_config" -> developerModeDataService.setAdsBannerInOutEnabled(config.equals("on", ignoreCase = true))
                "oneplusx_config" -> developerModeDataService.setOnePlusXEnabled(config.equals("on", ignoreCase = true))
                "kafka_config" -> developerModeDataService.setKafkaServerEnvironment(SettingsSource.ServerEnvironment.valueOf(config))
                "diagnostic_config" -> developerModeDataService.setDiagnosticEnabled(config.equals("on", ignoreCase = true))
                "ads_capping_config" -> developerModeDataService.setAdsCappingEnabled(config.equals("on", ignoreCase = true))
                "gaia_config" -> developerModeDataService.setGaiaServerEnvironment(SettingsSource.ServerEnvironment.valueOf(config))
                "ads_server_config" -> developerModeDataService.setAdsServerEnvironment(SettingsSource.ServerEnvironment.valueOf(config))
                "ads_player_sdk_config" -> developerModeDataService.setPlayerSdkConfig(AdPlayerType.valueOf(config))
                "ads_server_type" -> developerModeDataService.setAdsServerType(AdServerType.valueOf(config))
                "cast_config" -> developerModeDataService.setCastServerEnvironment(SettingsSource.ServerEnvironment.valueOf(config))
                "heimdall_config" -> developerModeDataService.setHeimdallServerEnvironment(SettingsSource.ServerEnvironment.valueOf(config))
                "ads_break_marker_config" -> developerModeDataService.setAdsBreakMarkerEnabled(config.equals("on", ignoreCase = true))
                "asgard_config" -> developerModeDataService.setAsgardServerEnvironment(SettingsSource.ServerEnvironment.valueOf(config))
                "sekai_revision" -> developerModeDataService.setSekaiRevisionId(config)
                "sekai_config" -> developerModeDataService.setSekaiServerEnvironment(SettingsSource.ServerEnvironment.valueOf(config))
                "ads_config" -> developerModeDataService.setAdsEnabled(config.equals("on", ignoreCase = true))
            }
        }
    }
}
