/*
 * Holds the settings for the audience reporter: the base endpoint, identity and device strings,
 * plus per-report enable flags and Nodh endpoint choices, with every flag defaulting to false.
 */
package app.audience

data class KafkaBrokerDataServiceConfig(
    val appName: String,
    val endpoint: String,
    val userAgent: String,
    val liveAudienceEnabled: Boolean = false,
    val liveAudienceNodh: Boolean = false,
    val vodAudienceEnabled: Boolean = false,
    val vodAudienceNodh: Boolean = false,
    val qoeReportEnabled: Boolean = false,
    val errorReportEnabled: Boolean = false,
    val suiWorkaroundForAudienceEnabled: Boolean = false,
    val deviceId: String,
    val deviceModel: String,
    val deviceOs: String,
    val isTargetingAndroidTV: Boolean
)
