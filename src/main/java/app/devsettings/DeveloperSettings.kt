/*
 * Holds developer-mode configuration overrides in the store returned by ServiceLocator.getService,
 * all under the category "developer_mode_category". Each getter reads its stored value only while
 * isDeveloperModeEnabled() is true and otherwise returns a fixed or subclass-supplied fallback.
 * The suspend setters write to the same keys on Dispatchers.IO, and only while developer mode is
 * on, so a write made while it is off is silently dropped. settingsItems and buttonItems turn the
 * current values and localized strings into DeveloperModeItem lists of titles, toggles, an edit
 * text and buttons.
 */
package app.devsettings

import android.app.Application
import app.Strings
import adsconfig.AdPlayerType
import adsconfig.AdServerType
import app.catalog2.DeveloperModeItem
import app.service2.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

/**
 * Subclasses supply the four default values. The application is used both to resolve string
 * resources and to obtain the store on every read and write.
 */
abstract class DeveloperSettings(private val application: Application): SettingsSource {
    /**
     * Used twice by isOnePlusXEnabled: as the fallback when nothing is stored, and as the result
     * while developer mode is off.
     */
    abstract val defaultOnePlusXEnabled: Boolean
    /**
     * Used by isAdsBannerInOutEnabled in the same two roles: as the fallback when nothing is
     * stored, and as the result while developer mode is off.
     */
    abstract val defaultAdsBannerInOutEnabled: Boolean
    /**
     * Its name is also the default string passed to getString, so with nothing stored
     * adsServerType turns it back into the same constant through AdServerType.valueOf.
     */
    abstract val defaultAdsServerType: AdServerType
    /**
     * Same role for playerSdkConfig: its name is the stored-value fallback, and the constant
     * itself is returned while developer mode is off.
     */
    abstract val defaultPlayerSdkConfig: AdPlayerType
    /**
     * The getter rebuilds the list on each access, re-reading every getter and string resource, so
     * it reflects the latest stored values. Boolean toggles carry a localized label as config,
     * while environment and type toggles carry an enum name such as "PROD". Only the gaia and
     * ads-server toggles have a third label. needRestart is true for the server-environment, sekai
     * revision and piano items and false for the ads, OnePlusX and diagnostic ones. Item ids are
     * not the storage keys, for example "gaia_config" versus "gaia_server_config".
     */
    protected val settingsItems: List<DeveloperModeItem> get() = listOf(
        DeveloperModeItem.DeveloperModeTitle(
            title = application.getString(Strings.serverHeaderTitle),
            subtitle = application.getString(Strings.serverHeaderSubtitle)
        ),
        DeveloperModeItem.DeveloperModeToggle(
            id = "gaia_config",
            configName = application.getString(Strings.gaiaServerTitle),
            toggle0Label = application.getString(Strings.gaiaEnvironmentDev),
            toggle1Label = application.getString(Strings.environmentRecette),
            toggle2Label = application.getString(Strings.environmentProd),
            config = gaiaServerEnvironment.name,
            needRestart = true
        ),
        DeveloperModeItem.DeveloperModeToggle(
            id = "heimdall_config",
            configName = application.getString(Strings.heimdallServerTitle),
            toggle0Label = application.getString(Strings.environmentRecette),
            toggle1Label = application.getString(Strings.environmentProd),
            config = heimdallServerEnvironment.name,
            needRestart = true
        ),
        DeveloperModeItem.DeveloperModeToggle(
            id = "kafka_config",
            configName = application.getString(Strings.kafkaServerTitle),
            toggle0Label = application.getString(Strings.environmentRecette),
            toggle1Label = application.getString(Strings.environmentProd),
            config = kafkaServerEnvironment.name,
            needRestart = true
        ),
        DeveloperModeItem.DeveloperModeToggle(
            id = "asgard_config",
            configName = application.getString(Strings.asgardServerTitle),
            toggle0Label = application.getString(Strings.environmentRecette),
            toggle1Label = application.getString(Strings.environmentProd),
            config = asgardServerEnvironment.name,
            needRestart = true
        ),
        DeveloperModeItem.DeveloperModeToggle(
            id = "sekai_config",
            configName = application.getString(Strings.sekaiServerTitle),
            toggle0Label = application.getString(Strings.environmentRecette),
            toggle1Label = application.getString(Strings.environmentProd),
            config = sekaiServerEnvironment.name,
            needRestart = true
        ),
        DeveloperModeItem.DeveloperModeEditText(
            id = "sekai_revision",
            label = application.getString(Strings.sekaiRevisionTitle),
            config = sekaiRevisionId ?: "",
            suggestion = "21eb5363-cf01-4802-87d3-ef99facadd18",
            needRestart = true
        ),
        DeveloperModeItem.DeveloperModeTitle(
            title = application.getString(Strings.adsHeaderTitle),
            subtitle = application.getString(Strings.adsHeaderSubtitle)
        ),
        // Toggle items show the label matching their current state
        DeveloperModeItem.DeveloperModeToggle(
            id = "ads_config",
            configName = application.getString(Strings.adsTitle),
            toggle0Label = application.getString(Strings.optionDisabled),
            toggle1Label = application.getString(Strings.optionEnabled),
            config = application.getString(if (isAdsEnabled) Strings.optionEnabled else Strings.optionDisabled),
            needRestart = false
        ),
        DeveloperModeItem.DeveloperModeToggle(
            id = "ads_break_marker_config",
            configName = application.getString(Strings.adsBreakMarkerTitle),
            toggle0Label = application.getString(Strings.optionDisabled),
            toggle1Label = application.getString(Strings.optionEnabled),
            config = application.getString(if (isAdsBreakMarkerEnabled) Strings.optionEnabled else Strings.optionDisabled),
            needRestart = false
        ),
        DeveloperModeItem.DeveloperModeToggle(
            id = "ads_capping_config",
            configName = application.getString(Strings.adsCappingTitle),
            toggle0Label = application.getString(Strings.optionDisabled),
            toggle1Label = application.getString(Strings.optionEnabled),
            config = application.getString(if (isAdsCappingEnabled) Strings.optionEnabled else Strings.optionDisabled),
            needRestart = false
        ),
        DeveloperModeItem.DeveloperModeToggle(
            id = "ads_server_type",
            configName = application.getString(Strings.adsServerTitle),
            toggle0Label = application.getString(Strings.adsServerTypePrimary),
            toggle1Label = application.getString(Strings.adsServerTypeSecondary),
            config = adsServerType.name,
            needRestart = false
        ),
        DeveloperModeItem.DeveloperModeToggle(
            id = "ads_server_config",
            configName = application.getString(Strings.adsServerTitle),
            toggle0Label = application.getString(Strings.adsServerEnvironmentDev),
            toggle1Label = application.getString(Strings.environmentRecette),
            toggle2Label = application.getString(Strings.environmentProd),
            config = adsServerEnvironment.name,
            needRestart = false
        ),
        DeveloperModeItem.DeveloperModeToggle(
            id = "ads_player_sdk_config",
            configName = application.getString(Strings.adsPlayerSdkTitle),
            toggle0Label = application.getString(Strings.playerSdkPrimary),
            toggle1Label = application.getString(Strings.playerSdkSecondary),
            config = playerSdkConfig.name,
            needRestart = false
        ),
        DeveloperModeItem.DeveloperModeToggle(
            id = "ads_bumper_in_out_config",
            configName = application.getString(Strings.adsBumperTitle),
            toggle0Label = application.getString(Strings.optionDisabled),
            toggle1Label = application.getString(Strings.optionEnabled),
            config = application.getString(if (isAdsBannerInOutEnabled) Strings.optionEnabled else Strings.optionDisabled),
            needRestart = false
        ),
        DeveloperModeItem.DeveloperModeToggle(
            id = "oneplusx_config",
            configName = application.getString(Strings.onePlusXTitle),
            toggle0Label = application.getString(Strings.optionDisabled),
            toggle1Label = application.getString(Strings.optionEnabled),
            config = application.getString(if (isOnePlusXEnabled) Strings.optionEnabled else Strings.optionDisabled),
            needRestart = false
        ),
        DeveloperModeItem.DeveloperModeToggle(
            id = "diagnostic_config",
            configName = application.getString(Strings.diagnosticTitle),
            toggle0Label = application.getString(Strings.optionDisabled),
            toggle1Label = application.getString(Strings.optionEnabled),
            config = application.getString(if (isDiagnosticEnabled) Strings.optionEnabled else Strings.optionDisabled),
            needRestart = false
        ),
        DeveloperModeItem.DeveloperModeTitle(
            title = application.getString(Strings.consentsHeaderTitle),
            subtitle = null
        ),
        DeveloperModeItem.DeveloperModeButton(
            id = "reset_consents_button",
            buttonLabel = application.getString(Strings.resetConsentsButton)
        ),
        DeveloperModeItem.DeveloperModeTitle(
            title = application.getString(Strings.pianoHeaderTitle),
            subtitle = null
        ),
        DeveloperModeItem.DeveloperModeToggle(
            id = "piano_analytics_site_id_config",
            configName = application.getString(Strings.pianoSiteIdTitle),
            toggle0Label = application.getString(Strings.pianoSiteIdRecette),
            toggle1Label = application.getString(Strings.environmentProd),
            config = pianoSiteIdEnvironment.name,
            needRestart = true
        )
    );
    /**
     * Also rebuilt on each access, but it reads no stored values, only string resources: a title
     * followed by buttons with the ids "reset_button" and "apply_button".
     */
    protected val buttonItems: List<DeveloperModeItem> get() = listOf(
        DeveloperModeItem.DeveloperModeTitle(
            title = application.getString(Strings.buttonsHeaderTitle),
            subtitle = application.getString(Strings.buttonsHeaderSubtitle)
        ),
        DeveloperModeItem.DeveloperModeButton(
            id = "reset_button",
            buttonLabel = application.getString(Strings.resetButton)
        ),
        DeveloperModeItem.DeveloperModeButton(
            id = "apply_button",
            buttonLabel = application.getString(Strings.applyButton)
        )
    );

    /**
     * Both fallbacks are true, so ads stay on unless a false value was stored under "ads_config"
     * while developer mode was on.
     */
    override val isAdsEnabled: Boolean get() {
        return if (isDeveloperModeEnabled()) { ServiceLocator.getService(application).getBoolean("developer_mode_category", "ads_config", true) } else true
    }
    /**
     * Reads "ads_banner_inout_config", the key setAdsBannerInOutEnabled writes; the matching
     * settings item uses the id "ads_bumper_in_out_config".
     */
    open val isAdsBannerInOutEnabled: Boolean get() {
        return if (isDeveloperModeEnabled()) { ServiceLocator.getService(application).getBoolean("developer_mode_category", "ads_banner_inout_config", defaultAdsBannerInOutEnabled) } else defaultAdsBannerInOutEnabled
    }
    /**
     * Break markers default to off, both with nothing stored and with developer mode off.
     */
    open val isAdsBreakMarkerEnabled: Boolean get() {
        return if (isDeveloperModeEnabled()) { ServiceLocator.getService(application).getBoolean("developer_mode_category", "ads_break_marker_config", false) } else false
    }
    /**
     * Capping defaults to on in both cases, so only a stored false turns it off.
     */
    open val isAdsCappingEnabled: Boolean get() {
        return if (isDeveloperModeEnabled()) { ServiceLocator.getService(application).getBoolean("developer_mode_category", "ads_capping_config", true) } else true
    }
    /**
     * The stored value is an enum name. valueOf throws IllegalArgumentException for a string that
     * names no AdServerType constant, and !! throws NullPointerException if getString returns
     * null. Note the key "ads_server_type_conf" differs from the item id "ads_server_type".
     */
    override val adsServerType: AdServerType get() {
        return if (isDeveloperModeEnabled()) {
            AdServerType.valueOf(ServiceLocator.getService(application).getString("developer_mode_category", "ads_server_type_conf", defaultAdsServerType.name)!!)
        } else {
            defaultAdsServerType
        }
    }
    /**
     * Same enum-name round trip with key "ads_server_conf". With nothing stored, the default
     * "PROD" maps to ServerEnvironment.PROD, the same result as with developer mode off.
     */
    open val adsServerEnvironment: SettingsSource.ServerEnvironment get() {
        return if (isDeveloperModeEnabled()) {
            SettingsSource.ServerEnvironment.valueOf(ServiceLocator.getService(application).getString("developer_mode_category", "ads_server_conf", "PROD")!!)
        } else {
            SettingsSource.ServerEnvironment.PROD
        }
    }
    /**
     * Same pattern with key "heimdall_server_config". setHeimdallServerEnvironment writes this
     * exact key, so renaming one side alone makes stored choices unreachable.
     */
    open val heimdallServerEnvironment: SettingsSource.ServerEnvironment get() {
        return if (isDeveloperModeEnabled()) {
            SettingsSource.ServerEnvironment.valueOf(ServiceLocator.getService(application).getString("developer_mode_category", "heimdall_server_config", "PROD")!!)
        } else {
            SettingsSource.ServerEnvironment.PROD
        }
    }
    /**
     * Same pattern with key "asgard_server_config", paired with setAsgardServerEnvironment.
     */
    open val asgardServerEnvironment: SettingsSource.ServerEnvironment get() {
        return if (isDeveloperModeEnabled()) {
            SettingsSource.ServerEnvironment.valueOf(ServiceLocator.getService(application).getString("developer_mode_category", "asgard_server_config", "PROD")!!)
        } else {
            SettingsSource.ServerEnvironment.PROD
        }
    }
    /**
     * Same pattern with key "kafka_server_config", paired with setKafkaServerEnvironment.
     */
    open val kafkaServerEnvironment: SettingsSource.ServerEnvironment get() {
        return if (isDeveloperModeEnabled()) {
            SettingsSource.ServerEnvironment.valueOf(ServiceLocator.getService(application).getString("developer_mode_category", "kafka_server_config", "PROD")!!)
        } else {
            SettingsSource.ServerEnvironment.PROD
        }
    }
    /**
     * Same pattern with key "gaia_server_config", paired with setGaiaServerEnvironment.
     */
    open val gaiaServerEnvironment: SettingsSource.ServerEnvironment get() {
        return if (isDeveloperModeEnabled()) {
            SettingsSource.ServerEnvironment.valueOf(ServiceLocator.getService(application).getString("developer_mode_category", "gaia_server_config", "PROD")!!)
        } else {
            SettingsSource.ServerEnvironment.PROD
        }
    }
    /**
     * Same pattern with key "sekai_server_config", paired with setSekaiServerEnvironment.
     */
    open val sekaiServerEnvironment: SettingsSource.ServerEnvironment get() {
        return if (isDeveloperModeEnabled()) {
            SettingsSource.ServerEnvironment.valueOf(ServiceLocator.getService(application).getString("developer_mode_category", "sekai_server_config", "PROD")!!)
        } else {
            SettingsSource.ServerEnvironment.PROD
        }
    }
    /**
     * Unlike the other environments, the two fallbacks differ. With developer mode on and nothing
     * stored, valueOf("RECETTE") is used; with developer mode off the result is PROD. Switching
     * developer mode on alone therefore changes the result.
     */
    open val pianoSiteIdEnvironment: SettingsSource.ServerEnvironment get() {
        return if (isDeveloperModeEnabled()) {
            SettingsSource.ServerEnvironment.valueOf(ServiceLocator.getService(application).getString("developer_mode_category", "piano_analytics_site_id_config", "RECETTE")!!)
        } else {
            SettingsSource.ServerEnvironment.PROD
        }
    }
    /**
     * Null both when developer mode is off and when nothing is stored; settingsItems shows an
     * empty string in either case.
     */
    open val sekaiRevisionId: String? get() = if (isDeveloperModeEnabled()) { ServiceLocator.getService(application).getStringOrNull("developer_mode_category", "sekai_revision_id_config") } else null
    /**
     * Reads "oneplusx_config" with defaultOnePlusXEnabled as fallback, the key setOnePlusXEnabled
     * writes.
     */
    open val isOnePlusXEnabled: Boolean get() {
        return if (isDeveloperModeEnabled()) { ServiceLocator.getService(application).getBoolean("developer_mode_category", "oneplusx_config", defaultOnePlusXEnabled) } else defaultOnePlusXEnabled
    }
    /**
     * The condition is written negated, but the result matches the other getters: false while off,
     * otherwise the stored value or false.
     */
    override val isDiagnosticEnabled: Boolean get() = if (!isDeveloperModeEnabled()) { false } else { ServiceLocator.getService(application).getBoolean("developer_mode_category", "diagnostic_config", false) }
    /**
     * Same enum-name round trip as adsServerType, with key "ads_player_sdk_conf" and
     * defaultPlayerSdkConfig's name as fallback.
     */
    override val playerSdkConfig: AdPlayerType get() {
        return if (isDeveloperModeEnabled()) {
            AdPlayerType.valueOf(ServiceLocator.getService(application).getString("developer_mode_category", "ads_player_sdk_conf", defaultPlayerSdkConfig.name)!!)
        } else {
            defaultPlayerSdkConfig
        }
    }

    /**
     * Only flips the category flag through setCategoryEnabled on Dispatchers.IO; it stores no
     * individual setting values.
     */
    override suspend fun enableDeveloperMode() {
        withContext(Dispatchers.IO) { ServiceLocator.getService(application).setCategoryEnabled("developer_mode_category", true) }
    }
    /**
     * Clears the stored developer-mode choices, so every getter reads its fallback again.
     */
    override suspend fun applyConfig() {
        // Unlike the setters, this runs without checking isDeveloperModeEnabled(). withContext
        // suspends the caller until clearAll returns on Dispatchers.IO.
        withContext(Dispatchers.IO) { ServiceLocator.getService(application).clearAll("developer_mode_category", false) }
    }
    /**
     * Every setter checks developer mode before switching to Dispatchers.IO. When it is off, the
     * call returns normally without writing, so the caller cannot tell that the value was dropped.
     */
    override suspend fun setAdsEnabled(enabled: Boolean) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putBoolean("developer_mode_category", "ads_config", enabled) }
        }
    }
    /**
     * Writes "ads_banner_inout_config", the key isAdsBannerInOutEnabled reads.
     */
    override suspend fun setAdsBannerInOutEnabled(enabled: Boolean) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putBoolean("developer_mode_category", "ads_banner_inout_config", enabled) }
        }
    }
    /**
     * Writes "ads_break_marker_config", read back by isAdsBreakMarkerEnabled.
     */
    override suspend fun setAdsBreakMarkerEnabled(enabled: Boolean) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putBoolean("developer_mode_category", "ads_break_marker_config", enabled) }
        }
    }
    /**
     * Writes "ads_capping_config", read back by isAdsCappingEnabled.
     */
    override suspend fun setAdsCappingEnabled(enabled: Boolean) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putBoolean("developer_mode_category", "ads_capping_config", enabled) }
        }
    }
    /**
     * Stores type.name under "ads_server_type_conf", which adsServerType turns back into a
     * constant with valueOf.
     */
    override suspend fun setAdsServerType(type: AdServerType) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putString("developer_mode_category", "ads_server_type_conf", type.name) }
        }
    }
    /**
     * Stores environment.name under "ads_server_conf", read by adsServerEnvironment.
     */
    override suspend fun setAdsServerEnvironment(environment: SettingsSource.ServerEnvironment) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putString("developer_mode_category", "ads_server_conf", environment.name) }
        }
    }
    /**
     * Stores the enum name under "heimdall_server_config".
     */
    override suspend fun setHeimdallServerEnvironment(environment: SettingsSource.ServerEnvironment) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putString("developer_mode_category", "heimdall_server_config", environment.name) }
        }
    }
    /**
     * Stores the enum name under "asgard_server_config".
     */
    override suspend fun setAsgardServerEnvironment(environment: SettingsSource.ServerEnvironment) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putString("developer_mode_category", "asgard_server_config", environment.name) }
        }
    }
    /**
     * Stores the enum name under "kafka_server_config".
     */
    override suspend fun setKafkaServerEnvironment(environment: SettingsSource.ServerEnvironment) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putString("developer_mode_category", "kafka_server_config", environment.name) }
        }
    }
    /**
     * Stores the enum name under "gaia_server_config".
     */
    override suspend fun setGaiaServerEnvironment(environment: SettingsSource.ServerEnvironment) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putString("developer_mode_category", "gaia_server_config", environment.name) }
        }
    }
    /**
     * Stores the enum name under "sekai_server_config".
     */
    override suspend fun setSekaiServerEnvironment(environment: SettingsSource.ServerEnvironment) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putString("developer_mode_category", "sekai_server_config", environment.name) }
        }
    }
    /**
     * The string is stored as given, with no format check, and sekaiRevisionId returns it while
     * developer mode is on.
     */
    override suspend fun setSekaiRevisionId(revisionId: String) {
        if (isDeveloperModeEnabled()) { withContext(Dispatchers.IO) { ServiceLocator.getService(application).putString("developer_mode_category", "sekai_revision_id_config", revisionId) } }
    }
    /**
     * Writes "oneplusx_config", read by isOnePlusXEnabled.
     */
    override suspend fun setOnePlusXEnabled(enabled: Boolean) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putBoolean("developer_mode_category", "oneplusx_config", enabled) }
        }
    }
    /**
     * Stores config.name under "ads_player_sdk_conf", which playerSdkConfig parses with
     * AdPlayerType.valueOf.
     */
    override suspend fun setPlayerSdkConfig(config: AdPlayerType) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putString("developer_mode_category", "ads_player_sdk_conf", config.name) }
        }
    }
    /**
     * Writes "diagnostic_config", read by isDiagnosticEnabled.
     */
    override suspend fun setDiagnosticEnabled(enabled: Boolean) {
        if (isDeveloperModeEnabled()) {
            withContext(Dispatchers.IO) { ServiceLocator.getService(application).putBoolean("developer_mode_category", "diagnostic_config", enabled) }
        }
    }



    companion object{
        /**
         * Created once for the class and named after DeveloperSettings rather than the concrete
         * subclass.
         */
        private val LOG = LoggerFactory.getLogger(DeveloperSettings::class.java)
    }


}
