package settings2

import android.app.Application
import catalog2.CatalogItem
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

    override fun getDefaultPlayerSdkConfig(): SettingsSource.PlayerSdkConfig = SettingsSource.PlayerSdkConfig.FREEWHEEL
    override fun getDefaultOnePlusXEnabled(): Boolean = true
    override fun getDefaultAdsServerType(): SettingsSource.AdsServerType = SettingsSource.AdsServerType.FREEWHEEL
    override fun getDefaultAdsBannerInOutEnabled(): Boolean = false
    override fun isDeveloperModeEnabled(): Boolean = false

    /**
     * The cast section and its setting sit between the default items and the buttons, in that
     * order.
     */
    override fun getItems(): List<CatalogItem> {
        return defaultItems + listOf(
            CatalogItem.Option(
                context.getString(ExtendedResIds.cast_section_title),
                context.getString(ExtendedResIds.cast_section_subtitle)
            ),
            CatalogItem.Setting(
                id = "cast_config",
                label = context.getString(ExtendedResIds.cast_config_label),
                value = context.getString(ExtendedResIds.cast_config_value),
                description = context.getString(ExtendedResIds.cast_config_description),
                options = context.getString(ExtendedResIds.cast_config_options),
                currentValue = getCastServerConfig().name,
                navigable = true
            )
        ) + buttonItems
    }

    public fun getCastServerConfig(): SettingsSource.ServerEnvironment {
        // Developer mode is hard-wired off here, so this branch is never taken and PROD is always
        // returned.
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

    /**
     * Intentionally does nothing, so a chosen environment is never stored and the cast server
     * stays fixed.
     */
    public override suspend fun setCastServerEnvironment(environment: SettingsSource.ServerEnvironment) {}

    public companion object {
        private val LOG13: Logger2 = LoggerFactory.getLogger(CastSettings::class.java)
    }
}
