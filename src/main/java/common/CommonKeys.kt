package common

import app.keys.SettingKeys

/** Keys of the common services, read from the app's settings file. */
object CommonKeys : SettingKeys("common")
