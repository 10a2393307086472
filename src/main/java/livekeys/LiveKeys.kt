package livekeys

import app.keys.SettingKeys

/** Keys of the live services, read from the app's settings file. */
object LiveKeys : SettingKeys("live")
