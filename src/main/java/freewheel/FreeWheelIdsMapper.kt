/*
 * Converts a web-service response into FreeWheelIds, turning each absent id map into an empty map
 * and passing the default ids through as they are, which may be null.
 */
package freewheel

import com.beltenia.rmcbfmplay.core.dataservice.freewheel.ws.model.FreeWheelIdsResponseWsModel
import freewheel3.FreeWheelIds

internal object FreeWheelIdsMapper {

    /**
     * The provider can then look up any key in the maps without a null check, while a null default
     * still tells its getters to fall back to the built-in tables.
     */
    fun fromResponse(model: FreeWheelIdsResponseWsModel): FreeWheelIds {
        return FreeWheelIds(
            liveSiteSectionIds = model.liveSiteSectionIds.orEmpty(),
            defaultLiveSiteSectionId = model.defaultLiveSiteSectionId,
            vodSiteSectionIds = model.vodSiteSectionIds.orEmpty(),
            defaultVodSiteSectionId = model.defaultVodSiteSectionId,
            liveVideoAssetIds = model.liveVideoAssetIds.orEmpty(),
            defaultLiveVideoAssetId = model.defaultLiveVideoAssetId
        )
    }
}
