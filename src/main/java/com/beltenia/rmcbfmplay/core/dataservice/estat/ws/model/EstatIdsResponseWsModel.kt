package com.beltenia.rmcbfmplay.core.dataservice.estat.ws.model

import com.google.gson.annotations.SerializedName

/**
 * Estat serial and channel identifiers returned by the web service.
 */
data class EstatIdsResponseWsModel(
	@SerializedName("liveSerialIds")
	var liveSerialIds: Map<String, String>? = null,
	@SerializedName("defaultLiveSerialId")
	var defaultLiveSerialId: String? = null,
	@SerializedName("vodSerialIds")
	var vodSerialIds: Map<String, String>? = null,
	@SerializedName("defaultVodSerialId")
	var defaultVodSerialId: String? = null,
	@SerializedName("liveMediaChannelIds")
	var liveMediaChannelIds: Map<String, String>? = null,
	@SerializedName("vodMediaChannelIds")
	var vodMediaChannelIds: Map<String, String>? = null,
	@SerializedName("liveVideoChannelIds")
	var liveVideoChannelIds: Map<String, String>? = null,
	@SerializedName("vodVideoChannelIds")
	var vodVideoChannelIds: Map<String, String>? = null
)
