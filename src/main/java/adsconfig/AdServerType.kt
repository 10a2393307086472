package adsconfig

/** Which ad server a stream's ads are requested from (ads2.AdsManager picks the request from it). */
enum class AdServerType { FREEWHEEL, SFR_MAAGIC }
