/*
 * Stand-in for the FreeWheel SDK's public interfaces (the SDK is served by no registry here): the
 * ad manager's network, the slots' time position and the request constants the app names.
 */
package tv.freewheel.ad.interfaces

interface IAdManager {
    fun setNetwork(networkId: Int)
}

interface ISlot {
    val timePosition: Double
}

interface IConstants {
    enum class IdType { CUSTOM }
    enum class VideoAssetDurationType { EXACT }
    enum class VideoAssetAutoPlayType { ATTENDED }
    enum class RequestMode { ON_DEMAND }
}
