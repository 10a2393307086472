/*
 * Converts the service response model into EstatIds, turning each null id map into an empty map
 * while passing the two default serial ids through as they are.
 */
package app.estat

import app.estat.model.EstatIds
import com.beltenia.rmcbfmplay.core.dataservice.estat.ws.model.EstatIdsResponseWsModel

/**
 * toEstatIds maps EstatIdsResponseWsModel to app EstatIds
 */
fun EstatIdsResponseWsModel.toEstatIds(): EstatIds {
    // Empty maps make per-url lookups return null, so callers fall through to the defaults instead
    // of handling a missing map.
    return EstatIds(
        liveSerialIds = this.liveSerialIds ?: emptyMap(),
        defaultLiveSerialId = this.defaultLiveSerialId,
        vodSerialIds = this.vodSerialIds ?: emptyMap(),
        defaultVodSerialId = this.defaultVodSerialId,
        liveMediaChannelIds = this.liveMediaChannelIds ?: emptyMap(),
        vodMediaChannelIds = this.vodMediaChannelIds ?: emptyMap(),
        liveVideoChannelIds = this.liveVideoChannelIds ?: emptyMap(),
        vodVideoChannelIds = this.vodVideoChannelIds ?: emptyMap()
    )
}
