package adsconfig

/** Which player plays the ads (ads2.AdsManager picks the ad controller from it). */
enum class AdPlayerType { FREEWHEEL, EXOPLAYER }
