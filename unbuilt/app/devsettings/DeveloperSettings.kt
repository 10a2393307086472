package app.devsettings

import android.app.Application
import app.Strings
import app.catalog2.CatalogItem
import app.service2.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

/**
 * Base for developer-mode settings. Every getter reads from "developer_mode_category" only while
 * isDeveloperModeEnabled() is true, and otherwise returns a fixed fallback. Subclasses supply the
 * four abstract defaults, which serve both as the stored-value fallback and as the non-developer
 * value.
 */
abstract class DeveloperSettings(private val application: Application): SettingsSource {
    abstract val defaultOnePlusXEnabled: Boolean
    abstract val defaultAdsBannerInOutEnabled: Boolean
    abstract val defaultAdsServerType: SettingsSource.AdsServerType
    abstract val defaultPlayerSdkConfig: SettingsSource.PlayerSdkConfig
    /**
     * This is rebuilt on every access because it is a getter, so each read re-runs every settings
     * getter and getString call. Each item's value reflects current storage, and callers should
     * not expect a stable list instance.
     */
    protected val settingsItems: List<CatalogItem> get() = listOf(
        CatalogItem.Header(
            title = application.getString(Strings.serverHeaderTitle),
            subtitle = application.getString(Strings.serverHeaderSubtitle)
        ),
        CatalogItem.Choice(
            id = "gaia_config",
            title = application.getString(Strings.gaiaServerTitle),
            firstOption = application.getString(Strings.gaiaEnvironmentDev),
            secondOption = application.getString(Strings.environmentRecette),
            thirdOption = application.getString(Strings.environmentProd),
            value = gaiaServerEnvironment.name,
            requiresRestart = true
        ),
        CatalogItem.Choice(
            id = "heimdall_config",
            title = application.getString(Strings.heimdallServerTitle),
            firstOption = application.getString(Strings.environmentRecette),
            secondOption = application.getString(Strings.environmentProd),
            value = heimdallServerEnvironment.name,
            requiresRestart = true
        ),
        CatalogItem.Choice(
            id = "kafka_config",
            title = application.getString(Strings.kafkaServerTitle),
            firstOption = application.getString(Strings.environmentRecette),
            secondOption = application.getString(Strings.environmentProd),
            value = kafkaServerEnvironment.name,
            requiresRestart = true
        ),
        CatalogItem.Choice(
            id = "asgard_config",
            title = application.getString(Strings.asgardServerTitle),
            firstOption = application.getString(Strings.environmentRecette),
            secondOption = application.getString(Strings.environmentProd),
            value = asgardServerEnvironment.name,
            requiresRestart = true
        ),
        CatalogItem.Choice(
            id = "sekai_config",
            title = application.getString(Strings.sekaiServerTitle),
            firstOption = application.getString(Strings.environmentRecette),
            secondOption = application.getString(Strings.environmentProd),
            value = sekaiServerEnvironment.name,
            requiresRestart = true
        ),
        CatalogItem.TextInput(
            id = "sekai_revision",
            title = application.getString(Strings.sekaiRevisionTitle),
            value = sekaiRevisionId ?: "",
            hint = "21eb5363-cf01-4802-87d3-ef99facadd18",
            requiresRestart = true
        ),
        CatalogItem.Header(
            title = application.getString(Strings.adsHeaderTitle),
            subtitle = application.getString(Strings.adsHeaderSubtitle)
        ),
        // Toggle items show the label matching their current state
        CatalogItem.Choice(
            id = "ads_config",
            title = application.getString(Strings.adsTitle),
            firstOption = application.getString(Strings.optionDisabled),
            secondOption = application.getString(Strings.optionEnabled),
            value = application.getString(if (isAdsEnabled) Strings.optionEnabled else Strings.optionDisabled),
            requiresRestart = false
        ),
        CatalogItem.Choice(
            id = "ads_break_marker_config",
            title = application.getString(Strings.adsBreakMarkerTitle),
            firstOption = application.getString(Strings.optionDisabled),
            secondOption = application.getString(Strings.optionEnabled),
            value = application.getString(if (isAdsBreakMarkerEnabled) Strings.optionEnabled else Strings.optionDisabled),
            requiresRestart = false
        ),
        CatalogItem.Choice(
            id = "ads_capping_config",
            title = application.getString(Strings.adsCappingTitle),
            firstOption = application.getString(Strings.optionDisabled),
            secondOption = application.getString(Strings.optionEnabled),
            value = application.getString(if (isAdsCappingEnabled) Strings.optionEnabled else Strings.optionDisabled),
            requiresRestart = false
        ),
        CatalogItem.Choice(
            id = "ads_server_type",
            title = application.getString(Strings.adsServerTitle),
            firstOption = application.getString(Strings.adsServerTypePrimary),
            secondOption = application.getString(Strings.adsServerTypeSecondary),
            value = adsServerType.name,
            requiresRestart = false
        ),
        CatalogItem.Choice(
            id = "ads_server_config",
            title = application.getString(Strings.adsServerTitle),
            firstOption = application.getString(Strings.adsServerEnvironmentDev),
            secondOption = application.getString(Strings.environmentRecette),
            thirdOption = application.getString(Strings.environmentProd),
            value = adsServerEnvironment.name,
            requiresRestart = false
        ),
        CatalogItem.Choice(
            id = "ads_player_sdk_config",
            title = application.getString(Strings.adsPlayerSdkTitle),
            firstOption = application.getString(Strings.playerSdkPrimary),
            secondOption = application.getString(Strings.playerSdkSecondary),
            value = playerSdkConfig.name,
            requiresRestart = false
        ),
        CatalogItem.Choice(
            id = "ads_bumper_in_out_config",
            title = application.getString(Strings.adsBumperTitle),
            firstOption = application.getString(Strings.optionDisabled),
            secondOption = application.getString(Strings.optionEnabled),
            value = application.getString(if (isAdsBannerInOutEnabled) Strings.optionEnabled else Strings.optionDisabled),
            requiresRestart = false
        ),
        CatalogItem.Choice(
            id = "oneplusx_config",
            title = application.getString(Strings.onePlusXTitle),
            firstOption = application.getString(Strings.optionDisabled),
            secondOption = application.getString(Strings.optionEnabled),
            value = application.getString(if (isOnePlusXEnabled) Strings.optionEnabled else Strings.optionDisabled),
            requiresRestart = false
        ),
        CatalogItem.Choice(
            id = "diagnostic_config",
            title = application.getString(Strings.diagnosticTitle),
            firstOption = application.getString(Strings.optionDisabled),
            secondOption = application.getString(Strings.optionEnabled),
            value = application.getString(if (isDiagnosticEnabled) Strings.optionEnabled else Strings.optionDisabled),
            requiresRestart = false
        ),
        CatalogItem.Header(
            title = application.getString(Strings.consentsHeaderTitle),
            subtitle = null
        ),
        CatalogItem.Button(
            id = "reset_consents_button",
            title = application.getString(Strings.resetConsentsButton)
        ),
        CatalogItem.Header(
            title = application.getString(Strings.pianoHeaderTitle),
            subtitle = null
        ),
        CatalogItem.Choice(
            id = "piano_analytics_site_id_config",
            title = application.getString(Strings.pianoSiteIdTitle),
            firstOption = application.getString(Strings.pianoSiteIdRecette),
            secondOption = application.getString(Strings.environmentProd),
            value = pianoSiteIdEnvironment.name,
            requiresRestart = true
        )
    );
    /**
     * Like settingsItems, this builds a new list on each access. The header is followed by the
     * "reset_button" and "apply_button" ids.
     */
    protected val buttonItems: List<CatalogItem> get() = listOf(
        CatalogItem.Header(
            title = application.getString(Strings.buttonsHeaderTitle),
            subtitle = application.getString(Strings.buttonsHeaderSubtitle)
        ),
        CatalogItem.Button(
            id = "reset_button",
            title = application.getString(Strings.resetButton)
        ),
        CatalogItem.Button(
            id = "apply_button",
            title = application.getString(Strings.applyButton)
        )
    );

    /**
     * This defaults to true both when nothing is stored and when developer mode is off, so ads
     * stay on unless explicitly disabled in developer mode.
     */
    override val isAdsEnabled: Boolean get() {
        return if (isDeveloperModeEnabled()) { ServiceLocator.getService(application).getBoolean("developer_mode_category", "ads_config", true) } else true
    }
    /**
     * The subclass default covers both a missing stored value and developer mode being off.
     */
    open val isAdsBannerInOutEnabled: Boolean get() {
        return if (isDeveloperModeEnabled()) { ServiceLocator.getService(application).getBoolean("developer_mode_category", "ads_banner_inout_config", defaultAdsBannerInOutEnabled) } else defaultAdsBannerInOutEnabled
    }
    /**
     * The only ads toggle that defaults to off. It is false both with nothing stored and with
     * developer mode off.
     */
    open val isAdsBreakMarkerEnabled: Boolean get() {
        return if (isDeveloperModeEnabled()) { ServiceLocator.getService(application).getBoolean("developer_mode_category", "ads_break_marker_config", false) } else false
    }
    /**
     * Capping defaults to on in both branches, matching isAdsEnabled.
     */
    open val isAdsCappingEnabled: Boolean get() {
        return if (isDeveloperModeEnabled()) { ServiceLocator.getService(application).getBoolean("developer_mode_category", "ads_capping_config", true) } else true
    }
    /**
     * The non-developer value comes from the subclass default, not a hard-coded constant.
     */
    override val adsServerType: SettingsSource.AdsServerType get() {
        return if (isDeveloperModeEnabled()) {
            // valueOf throws IllegalArgumentException if the stored name no longer matches an
            // AdsServerType constant, for example after a constant is renamed. The !! throws if
            // getString returns null despite the default.
            SettingsSource.AdsServerType.valueOf(ServiceLocator.getService(application).getString("developer_mode_category", "ads_server_type_conf", defaultAdsServerType.name)!!)
        } else {
            defaultAdsServerType
        }
    }
    /**
     * This stored name must be a ServerEnvironment constant; otherwise valueOf throws when read.
     */
    open val adsServerEnvironment: SettingsSource.ServerEnvironment get() {
        return if (isDeveloperModeEnabled()) {
            // The stored key is "ads_server_conf", while the catalog item id is
            // "ads_server_config". A handler that maps item ids to storage must translate between
            // them rather than reuse the id.
            SettingsSource.ServerEnvironment.valueOf(ServiceLocator.getService(application).getString("developer_mode_category", "ads_server_conf", "PROD")!!)
        } else {
            SettingsSource.ServerEnvironment.PROD
        }
    }
    /**
     * With developer mode off this is always PROD, whatever is stored.
     */
    open val heimdallServerEnvironment: SettingsSource.ServerEnvironment get() {
        return if (isDeveloperModeEnabled()) {
            SettingsSource.ServerEnvironment.valueOf(ServiceLocator.getService(application).getString("developer_mode_category", "heimdall_server_config", "PROD")!!)
        } else {
            SettingsSource.ServerEnvironment.PROD
        }
    }
    /**
     * With developer mode off this is always PROD, whatever is stored.
     */
    open val asgardServerEnvironment: SettingsSource.ServerEnvironment get() {
        return if (isDeveloperModeEnabled()) {
            SettingsSource.ServerEnvironment.valueOf(ServiceLocator.getService(application).getString("developer_mode_category", "asgard_server_config", "PROD")!!)
        } else {
            SettingsSource.ServerEnvironment.PROD
        }
    }
    /**
     * With developer mode off this is always PROD, whatever is stored.
     */
    open val kafkaServerEnvironment: SettingsSource.ServerEnvironment get() {
        return if (isDeveloperModeEnabled()) {
            SettingsSource.ServerEnvironment.valueOf(ServiceLocator.getService(application).getString("developer_mode_category", "kafka_server_config", "PROD")!!)
        } else {
            SettingsSource.ServerEnvironment.PROD
        }
    }
    /**
     * With developer mode off this is always PROD, whatever is stored.
     */
    open val gaiaServerEnvironment: SettingsSource.ServerEnvironment get() {
        return if (isDeveloperModeEnabled()) {
            SettingsSource.ServerEnvironment.valueOf(ServiceLocator.getService(application).getString("developer_mode_category", "gaia_server_config", "PROD")!!)
        } else {
            SettingsSource.ServerEnvironment.PROD
        }
    }
    /**
     * With developer mode off this is always PROD, whatever is stored.
     */
    open val sekaiServerEnvironment: SettingsSource.ServerEnvironment get() {
        return if (isDeveloperModeEnabled()) {
            SettingsSource.ServerEnvironment.valueOf(ServiceLocator.getService(application).getString("developer_mode_category", "sekai_server_config", "PROD")!!)
        } else {
            SettingsSource.ServerEnvironment.PROD
        }
    }
    open val pianoSiteIdEnvironment: SettingsSource.ServerEnvironment get() {
        return if (isDeveloperModeEnabled()) {
            // While developer mode is on and nothing is stored, this falls back to RECETTE. With
            // developer mode off it is PROD. Enabling developer mode therefore switches the site
            // id even before any choice is saved.
            SettingsSource.ServerEnvironment.valueOf(ServiceLocator.getService(application).getString("developer_mode_category", "piano_analytics_site_id_config", "RECETTE")!!)
        } else {
            SettingsSource.ServerEnvironment.PROD
        }
    }
    /**
     * This is null when developer mode is off or nothing is stored. settingsItems shows null as an
     * empty text field.
     */
    open val sekaiRevisionId: String? get() = if (isDeveloperModeEnabled()) { ServiceLocator.getService(application).getStringOrNull("developer_mode_category", "sekai_revision_id_config") } else null
    /**
     * The subclass default is used both when nothing is stored and when developer mode is off.
     */
    open val isOnePlusXEnabled: Boolean get() {
        return if (isDeveloperModeEnabled()) { ServiceLocator.getService(application).getBoolean("developer_mode_category", "oneplusx_config", defaultOnePlusXEnabled) } else defaultOnePlusXEnabled
    }
    /**
     * Diagnostics can only be on in developer mode and default to off there too.
     */
    override val isDiagnosticEnabled: Boolean get() = if (!isDeveloperModeEnabled()) { false } else { ServiceLocator.getService(application).getBoolean("developer_mode_category", "diagnostic_config", false) }
    /**
     * valueOf throws if the stored name is not a PlayerSdkConfig constant. The stored key
     * "ads_player_sdk_conf" differs from the catalog id "ads_player_sdk_config".
     */
    override val playerSdkConfig: SettingsSource.PlayerSdkConfig get() {
        return if (isDeveloperModeEnabled()) {
            SettingsSource.PlayerSdkConfig.valueOf(ServiceLocator.getService(application).getString("developer_mode_category", "ads_player_sdk_conf", defaultPlayerSdkConfig.name)!!)
        } else {
            defaultPlayerSdkConfig
        }
    }

    /**
     * Only the category flag is set here. No stored values are written, so every getter keeps
     * using its fallback until a setter runs.
     */
    override suspend fun enableDeveloperMode() {
        withContext(Dispatchers.IO) { ServiceLocator.getService(application).setCategoryEnabled("developer_mode_category", true) }
    }
    /**
     * Each setter does nothing when developer mode is off. enableDeveloperMode must complete
     * first, or the write is silently dropped.
     */
    override suspend fun setAdsEnabled(enabled: Boolean) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putBoolean("developer_mode_category", "ads_config", enabled) }
        }
    }
    override suspend fun setAdsBannerInOutEnabled(enabled: Boolean) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putBoolean("developer_mode_category", "ads_banner_inout_config", enabled) }
        }
    }
    override suspend fun setAdsBreakMarkerEnabled(enabled: Boolean) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putBoolean("developer_mode_category", "ads_break_marker_config", enabled) }
        }
    }
    override suspend fun setAdsCappingEnabled(enabled: Boolean) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putBoolean("developer_mode_category", "ads_capping_config", enabled) }
        }
    }
    /**
     * The stored key "ads_server_type_conf" differs from the catalog id "ads_server_type". The
     * value is the enum name, so the adsServerType getter can read it back with valueOf.
     */
    override suspend fun setAdsServerType(type: SettingsSource.AdsServerType) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putString("developer_mode_category", "ads_server_type_conf", type.name) }
        }
    }
    /**
     * This writes "ads_server_conf", the same key adsServerEnvironment reads, not the catalog id.
     */
    override suspend fun setAdsServerEnvironment(environment: SettingsSource.ServerEnvironment) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putString("developer_mode_category", "ads_server_conf", environment.name) }
        }
    }
    override suspend fun setHeimdallServerEnvironment(environment: SettingsSource.ServerEnvironment) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putString("developer_mode_category", "heimdall_server_config", environment.name) }
        }
    }
    override suspend fun setAsgardServerEnvironment(environment: SettingsSource.ServerEnvironment) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putString("developer_mode_category", "asgard_server_config", environment.name) }
        }
    }
    override suspend fun setKafkaServerEnvironment(environment: SettingsSource.ServerEnvironment) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putString("developer_mode_category", "kafka_server_config", environment.name) }
        }
    }
    override suspend fun setGaiaServerEnvironment(environment: SettingsSource.ServerEnvironment) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putString("developer_mode_category", "gaia_server_config", environment.name) }
        }
    }
    override suspend fun setSekaiServerEnvironment(environment: SettingsSource.ServerEnvironment) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putString("developer_mode_category", "sekai_server_config", environment.name) }
        }
    }
    /**
     * The revision is stored as given, without validation. An empty string is stored as-is, and
     * sekaiRevisionId then returns "" rather than null.
     */
    override suspend fun setSekaiRevisionId(revisionId: String) {
        if (isDeveloperModeEnabled()) { withContext(Dispatchers.IO) { ServiceLocator.getService(application).putString("developer_mode_category", "sekai_revision_id_config", revisionId) } }
    }
    override suspend fun setOnePlusXEnabled(enabled: Boolean) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putBoolean("developer_mode_category", "oneplusx_config", enabled) }
        }
    }
    /**
     * This writes the enum name to "ads_player_sdk_conf", which the playerSdkConfig getter reads
     * with valueOf.
     */
    override suspend fun setPlayerSdkConfig(config: SettingsSource.PlayerSdkConfig) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putString("developer_mode_category", "ads_player_sdk_conf", config.name) }
        }
    }
    override suspend fun setDiagnosticEnabled(enabled: Boolean) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putBoolean("developer_mode_category", "diagnostic_config", enabled) }
        }
    }



    companion object{
        private val LOG = LoggerFactory.getLogger(DeveloperSettings::class.java)
    }


}
