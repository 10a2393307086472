package content

import appdata.UserSettings
import device.DeviceInfo
import okhttp3.OkHttpClient

/** The content backend as the container sets it up: device, client, user settings and service key. */
class ContentService(
    val deviceInfo: DeviceInfo,
    val client: OkHttpClient,
    val userSettings: UserSettings,
    val serviceKey: String
)
