/*
 * The property names don't match their types, so go by the types: usageApi is the app info,
 * tagStore the OS info, settingsStore the device info and sessionInfo the core-services callback.
 */
package appinfo

import deviceinfo.AppInfoProvider
import deviceinfo.DeviceInfoProvider
import deviceinfo.OsInfoProvider
import services.core.setup.DalreraServicesCoreCallback
import services.core.setup.AppCredentials

/** What the realtime-tag upload reads: the credentials, the app, OS and device it reports for, and the HTTP client. */
internal interface AppInfoDependencies {
    val securityToken: AppCredentials
    val usageApi: AppInfoProvider
    val tagStore: OsInfoProvider
    val settingsStore: DeviceInfoProvider
    val sessionInfo: DalreraServicesCoreCallback
}
