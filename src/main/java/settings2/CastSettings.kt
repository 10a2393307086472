/*
 * Developer settings that fix ad and OnePlusX defaults and add a cast section to the settings
 * list. That section is a title plus a three-label toggle showing the current cast server
 * environment and flagged as needing a restart. The environment shown comes from
 * getCastServerConfig, which reads a stored value only when developer mode is on. Because
 * isDeveloperModeEnabled returns false and the class is final, the toggle always shows PROD here.
 */
package settings2

import android.app.Application
import adsconfig.AdPlayerType
import adsconfig.AdServerType
import app.catalog2.DeveloperModeItem
import app.devsettings.DeveloperSettings
import app.devsettings.SettingsSource
import logging.Logger2
import logging.LoggerFactory
import app.res.ExtendedResIds
import app.service2.ServiceLocator

public class CastSettings : DeveloperSettings {
    private val context: Application

    public constructor(application: Application) : super(application) {
        this.context = application
    }

    override val defaultPlayerSdkConfig: AdPlayerType = AdPlayerType.FREEWHEEL
    override val defaultOnePlusXEnabled: Boolean = true
    override val defaultAdsServerType: AdServerType = AdServerType.FREEWHEEL
    override val defaultAdsBannerInOutEnabled: Boolean = false
    /**
     * Forces getCastServerConfig onto its PROD branch.
     */
    override fun isDeveloperModeEnabled(): Boolean = false

    override fun getItems(): List<DeveloperModeItem> {
        // The order is base settings items first, then the cast title and toggle, then the base
        // button items.
        return settingsItems + listOf(
            DeveloperModeItem.DeveloperModeTitle(
                context.getString(ExtendedResIds.cast_section_title),
                context.getString(ExtendedResIds.cast_section_subtitle)
            ),
            DeveloperModeItem.DeveloperModeToggle(
                id = "cast_config",
                configName = context.getString(ExtendedResIds.cast_config_label),
                toggle0Label = context.getString(ExtendedResIds.cast_config_value),
                toggle1Label = context.getString(ExtendedResIds.cast_config_description),
                toggle2Label = context.getString(ExtendedResIds.cast_config_options),
                config = getCastServerConfig().name,
                needRestart = true
            )
        ) + buttonItems
    }

    /**
     * In developer mode, reads cast_server_config from developer_mode_category with "PROD" as the
     * default. valueOf throws if the stored text is not an exact constant name, and !! throws if
     * the lookup returns null.
     */
    public fun getCastServerConfig(): SettingsSource.ServerEnvironment {
        return if (isDeveloperModeEnabled()) {
            SettingsSource.ServerEnvironment.valueOf(
                ServiceLocator.getService(context).getString(
                    "developer_mode_category",
                    "cast_server_config",
                    "PROD"
                )!!
            )
        } else {
            SettingsSource.ServerEnvironment.PROD
        }
    }

    public override suspend fun setCastServerEnvironment(environment: SettingsSource.ServerEnvironment) {}

    public companion object {
        private val LOG13: Logger2 = LoggerFactory.getLogger(CastSettings::class.java)
    }
}
