package profilekeys

import app.keys.SettingKeys

/** Keys of the profile services, read from the app's settings file. */
object ProfileKeys : SettingKeys("profile")
