package ads.scte35

import app.splice.SpliceInsert

/**
 * A SCTE-35 splice_info_section: its header values, its segmentation descriptors and, when the
 * command is a splice_insert, that command.
 */
class SpliceInfoSection(
    val scte35Point: Long? = null,
    val protocolVersion: Int? = null,
    val tier: Int? = null,
    val ptsAdjustment: Long = 0L,
    val segmentationDescriptors: List<SegmentationDescriptor> = emptyList(),
    val splice_insert: SpliceInsert? = null,
)
