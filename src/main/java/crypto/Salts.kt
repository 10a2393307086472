/*
 * create(n) returns SettingKeys.decode(n), and the private constructor keeps instance as the only
 * object.
 */
package crypto

import app.keys.SettingKeys

/** Salts of the hashed ids sent to the audience platform, read from the app's settings file. */
class Salts private constructor() : SettingKeys("salts") {
    fun create(n: Int): String = decode(n)

    companion object {
        val instance = Salts()
    }
}
