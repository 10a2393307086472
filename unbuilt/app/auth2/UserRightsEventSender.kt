/*
 * Coroutine block that sends one rights event for each recognised entry in the map, all under a
 * type built from brandInfo.rightsBrand. Geolocation and npvr each send their raw value when their
 * key is present. Keys that are missing produce no event, so an empty map sends nothing.
 */
package app.auth2

import app.account2.AccountDataKey
import com.dalrera.android.services.common.api.data.Event
import kotlinx.coroutines.CoroutineScope

private class UserRightsEventSender(
    private val rights: Map<String, String>,
    private val authSync: AuthSync,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        rights[AccountDataKey.Geolocation.key()]?.let {
            authSync.reporter.callback.onEvent(
                Event.newBuilder()
                    .type("data_${authSync.brandInfo.rightsBrand}_users_rights_v4")
                    .key("geolocation")
                    .value(it)
                    .build(),
            )
        }
        rights[AccountDataKey.Npvr.key()]?.let {
            authSync.reporter.callback.onEvent(
                Event.newBuilder()
                    .type("data_${authSync.brandInfo.rightsBrand}_users_rights_v4")
                    .key("npvr")
                    .value(it)
                    .build(),
            )
        }
        // This combined event needs both the offer key and the status key, and if either is absent
        // nothing is sent. For example, offer "A" and status "B" give the value "A/B".
        rights[AccountDataKey.RmcSportOffer.key()]?.let { offer ->
            rights[AccountDataKey.RmcSportStatus.key()]?.let { status ->
                authSync.reporter.callback.onEvent(
                    Event.newBuilder()
                        .type("data_${authSync.brandInfo.rightsBrand}_users_rights_v4")
                        .key("rmcsport")
                        .value("$offer/$status")
                        .build(),
                )
            }
        }
    }
}
