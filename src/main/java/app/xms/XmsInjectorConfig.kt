package app.xms

data class XmsInjectorConfig(
    /**
     * Active le débugage du provider de configuration distant.
     */
    val remoteConfigDevMode: Boolean,

    /**
     * Indique quelle plateforme utiliser pour les services XMS.
     */
    val platformPolicy: PlatformPolicy,
) {
    /**
     * Shorthand that leaves remote config debugging off.
     */
    constructor(platformPolicy: PlatformPolicy) : this(false, platformPolicy)

    enum class PlatformPolicy {
        /**
         * Choix automatique de la plateforme.
         */
        AUTO,

        /**
         * Force GMS comme plateforme souhaitée.
         */
        FORCE_GMS,

        /**
         * Force HMS comme plateforme souhaitée.
         */
        FORCE_HMS
    }
}
