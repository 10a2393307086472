/*
 * Immutable value holder for app identity, a TV flag and two versioned remote endpoints.
 */
package app.evvera

data class OneplusXConfig(
    val packageName: String,
    val appVersion: String,
    val isAndroidTV: Boolean,
    val versionApiProfile: String,
    val endPointOneplusXApiProfile: String,
    val versionPostToDmp: String,
    val endPointOneplusXPostToDmp: String
) {
}
