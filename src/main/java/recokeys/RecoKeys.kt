package recokeys

import app.keys.SettingKeys

/** Keys of the reco services, read from the app's settings file. */
object RecoKeys : SettingKeys("reco")
