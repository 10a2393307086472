/*
 * Gson-mapped FreeWheel identifier lookup holding live and VOD site section ids and live video
 * asset ids, each as a string-to-string map paired with a default id.
 */
package com.beltenia.rmcbfmplay.core.dataservice.freewheel.ws.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a response that omits any key still
 * deserializes, leaving that map or default null.
 */
data class FreeWheelIdsResponseWsModel (
    @SerializedName("liveSiteSectionIds")
    var liveSiteSectionIds : Map<String, String>? = null,
    @SerializedName("defaultLiveSiteSectionId")
    var defaultLiveSiteSectionId : String? = null,
    @SerializedName("vodSiteSectionIds")
    var vodSiteSectionIds : Map<String, String>? = null,
    @SerializedName("defaultVodSiteSectionId")
    var defaultVodSiteSectionId : String? = null,
    @SerializedName("liveVideoAssetIds")
    var liveVideoAssetIds : Map<String, String>? = null,
    @SerializedName("defaultLiveVideoAssetId")
    var defaultLiveVideoAssetId : String? = null
)
