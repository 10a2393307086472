package accountkeys

import app.keys.SettingKeys

/** Keys of the account services, read from the app's settings file. */
object AccountKeys : SettingKeys("account")
