/*
 * Open base class whose decode(n) asks KeyLoader for "<group>.<n>"; for example, group "ads" with
 * n 2 reads "ads.2".
 */
package app.keys

/**
 * Named groups of the settings file (keys.properties): entry "<group>.<n>", "" when absent.
 * The services' keys live there, never in code.
 */
open class SettingKeys(private val group: String) {
    fun decode(n: Int): String = KeyLoader.get("$group.$n")
}
