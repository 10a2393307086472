/*
 * Holds the fields of one segmentation descriptor as mutable properties, all with defaults, so an
 * instance can be built empty and filled in field by field. Value semantics are written by hand:
 * equals checks all 22 properties, hashCode folds the same 22 in the same order with the factor
 * 31, and toString prints each as name=value. Because every property is var and feeds the hash,
 * changing one while the instance is stored in a hash-based set or as a map key leaves it under
 * the wrong hash there.
 */
package ads.scte35

/**
 * Data class of splice descriptor
 */
class SegmentationDescriptor(
        var segmentationEventId: Int? = null,
        var segmentationTypeId: Int? = null,
        var dataBase64Encoded: String? = null,

        var spliceDescriptorTag: Int? = null,
        var descriptorLength: Int? = null,
        var identifier: Int? = null,
        var segmentationEventCancelIndicator: Int? = null,
        var reserved1: Int? = null,
        var programSegmentationFlag: Int? = null,
        var segmentationDurationFlag: Int? = null,
        var deliveryNotRestricted: Int? = null,
        var webDeliveryAllowedFlag: Int? = null,
        var noRegionalBlackoutFlag: Int? = null,
        var archiveAllowed: Int? = null,
        var deviceRestriction: Int? = null,
        var reserved2: Int? = null,
        var segmentationDuration: Long = 0,
        var turnerIdentifier: Long? = null,
        var segmentationUPIDtype: Int? = null,
        var segmentationUPIDlength: Int = 0,
        var segmentNum: Int? = null,
        var segmentsExpected: Int? = null) {


    /**
     * Same-instance check first, then one field at a time in declaration order; the first mismatch
     * ends the comparison with false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The type check also rejects null, so no separate null test is needed.
        if (other !is ads.scte35.SegmentationDescriptor) return false

        if (segmentationEventId != other.segmentationEventId) return false
        if (segmentationTypeId != other.segmentationTypeId) return false
        if (dataBase64Encoded != other.dataBase64Encoded) return false
        if (spliceDescriptorTag != other.spliceDescriptorTag) return false
        if (descriptorLength != other.descriptorLength) return false
        if (identifier != other.identifier) return false
        if (segmentationEventCancelIndicator != other.segmentationEventCancelIndicator) return false
        if (reserved1 != other.reserved1) return false
        if (programSegmentationFlag != other.programSegmentationFlag) return false
        if (segmentationDurationFlag != other.segmentationDurationFlag) return false
        if (deliveryNotRestricted != other.deliveryNotRestricted) return false
        if (webDeliveryAllowedFlag != other.webDeliveryAllowedFlag) return false
        if (noRegionalBlackoutFlag != other.noRegionalBlackoutFlag) return false
        if (archiveAllowed != other.archiveAllowed) return false
        if (deviceRestriction != other.deviceRestriction) return false
        if (reserved2 != other.reserved2) return false
        // segmentationDuration and segmentationUPIDlength are non-null with default 0, so an
        // instance built without them compares equal to one given an explicit 0.
        if (segmentationDuration != other.segmentationDuration) return false
        if (turnerIdentifier != other.turnerIdentifier) return false
        if (segmentationUPIDtype != other.segmentationUPIDtype) return false
        if (segmentationUPIDlength != other.segmentationUPIDlength) return false
        if (segmentNum != other.segmentNum) return false
        if (segmentsExpected != other.segmentsExpected) return false

        return true
    }

    override fun hashCode(): Int {
        // Nullable properties add 0 when null, so a default-constructed instance hashes to 0 and
        // two such instances are equal. A field left null and the same field set to 0 hash alike
        // but compare unequal, which only costs a hash collision.
        var result = segmentationEventId?.hashCode() ?: 0
        result = 31 * result + (segmentationTypeId?.hashCode() ?: 0)
        result = 31 * result + (dataBase64Encoded?.hashCode() ?: 0)
        result = 31 * result + (spliceDescriptorTag?.hashCode() ?: 0)
        result = 31 * result + (descriptorLength?.hashCode() ?: 0)
        result = 31 * result + (identifier?.hashCode() ?: 0)
        result = 31 * result + (segmentationEventCancelIndicator?.hashCode() ?: 0)
        result = 31 * result + (reserved1?.hashCode() ?: 0)
        result = 31 * result + (programSegmentationFlag?.hashCode() ?: 0)
        result = 31 * result + (segmentationDurationFlag?.hashCode() ?: 0)
        result = 31 * result + (deliveryNotRestricted?.hashCode() ?: 0)
        result = 31 * result + (webDeliveryAllowedFlag?.hashCode() ?: 0)
        result = 31 * result + (noRegionalBlackoutFlag?.hashCode() ?: 0)
        result = 31 * result + (archiveAllowed?.hashCode() ?: 0)
        result = 31 * result + (deviceRestriction?.hashCode() ?: 0)
        result = 31 * result + (reserved2?.hashCode() ?: 0)
        // Long hashing folds the high and low 32 bits together, so a duration of 90000 contributes
        // 90000.
        result = 31 * result + segmentationDuration.hashCode()
        result = 31 * result + (turnerIdentifier?.hashCode() ?: 0)
        result = 31 * result + (segmentationUPIDtype?.hashCode() ?: 0)
        // Hashed without a null guard because this property cannot be null.
        result = 31 * result + segmentationUPIDlength.hashCode()
        result = 31 * result + (segmentNum?.hashCode() ?: 0)
        result = 31 * result + (segmentsExpected?.hashCode() ?: 0)
        return result
    }

    /**
     * dataBase64Encoded is printed as stored, so the output holds the whole encoded value.
     */
    override fun toString(): String {
        return "SegmentationDescriptor(segmentationEventId=$segmentationEventId, segmentationTypeId=$segmentationTypeId, dataBase64Encoded=$dataBase64Encoded, spliceDescriptorTag=$spliceDescriptorTag, descriptorLength=$descriptorLength, identifier=$identifier, segmentationEventCancelIndicator=$segmentationEventCancelIndicator, reserved1=$reserved1, programSegmentationFlag=$programSegmentationFlag, segmentationDurationFlag=$segmentationDurationFlag, deliveryNotRestricted=$deliveryNotRestricted, webDeliveryAllowedFlag=$webDeliveryAllowedFlag, noRegionalBlackoutFlag=$noRegionalBlackoutFlag, archiveAllowed=$archiveAllowed, deviceRestriction=$deviceRestriction, reserved2=$reserved2, segmentationDuration=$segmentationDuration, turnerIdentifier=$turnerIdentifier, segmentationUPIDtype=$segmentationUPIDtype, segmentationUPIDlength=$segmentationUPIDlength, segmentNum=$segmentNum, segmentsExpected=$segmentsExpected)"
    }
}
