package services.core.setup

/**
 * Config for services
 *
 * @property enableUseApp enables the Use App call
 * @property remoteConfigDefaultsMap contains the map of default configs
 */
data class DalreraServicesCoreConfig(
        val enableUseApp: Boolean = false,
        val remoteConfigDefaultsMap: Map<out Any?, Any?>? = null)
