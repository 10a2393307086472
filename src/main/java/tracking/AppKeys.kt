package tracking

import app.keys.SettingKeys

/** Keys of the app services, read from the app's settings file. */
object AppKeys : SettingKeys("app")
