/*
 * Holds one channel as an immutable value: its access, casting, recording, start-over and
 * time-shift flags with optional IDs for those features, its streams, images, categories, title
 * and display number.
 */
package entity

/**
 * As a data class, equality, hashCode and copy cover every constructor property, so two channels
 * differ if any flag, list element or nullable ID differs.
 */
data class ChannelEntity(
    val serviceId: String,
    val id: String,
    val epgId: String,
    val access: Boolean,
    val canCast: Boolean,
    val uhd: Boolean,
    val npvr: Boolean,
    val npvrId: String?,
    val isAdult: Boolean,
    val isStartOver: Boolean,
    val startOverId: String?,
    val timeShift: Boolean,
    val timeShiftId: String?,
    val sessionControlled: Boolean,
    val streamAvailable: Boolean,
    val streams: List<ChannelStreamEntity>,
    val title: String,
    val description: String?,
    val number: Int,
    val categories: List<String>,
    val images: List<ChannelImagesEntity>,
    val replayCatalogId: String?,
    val isFast: Boolean,
    val regionCode: String?,
    val thirdPartyApplicationId: String?,
    val affNpvr: Boolean,
    val affTimeShift: Boolean,
    val affStartOver: Boolean,
)
