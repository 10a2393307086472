package audiencekeys

import app.keys.SettingKeys

/** Keys of the audience services, read from the app's settings file. */
object AudienceKeys : SettingKeys("audience")
