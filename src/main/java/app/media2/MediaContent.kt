/*
 * Models the kinds of media content the program handles, each keyed by a contentId: one fixed
 * "undetermined" value, a linear channel variant, an unlinear store/offer variant, and an
 * unsupported variant that carries only the id. The three class variants give themselves value
 * semantics with hand-written equals, hashCode and toString over all of their properties. Two
 * instances are equal only when they are the same variant and every listed property matches.
 */
package app.media2

import mediatype.EncryptionType
import kafka.StreamKind
import mediatype.TransportType
import mediatype.VideoType

/**
 * The private constructor means every subclass has to be declared inside this class body, so a
 * `when` over MediaContent can cover all four variants without an else branch.
 */
sealed class MediaContent private constructor(open val contentId: String) {

    /**
     * A singleton whose contentId is always the literal "undetermined". It does not override
     * equals, so it compares by identity, which still works because only one instance exists.
     */
    object UndeterminedMediaContent : MediaContent("undetermined")

    /**
     * Linear variant: channelServiceId and channelLogicalNumber are required, and every other
     * field besides contentId may be null.
     */
    class LinearKafkaBrokerMediaContent(
        override val contentId: String,
        val channelName: String?,
        val channelServiceId: String,
        val channelLogicalNumber: Int,
        val groupId: String?,
        val videoType: VideoType?,
        val transportType: TransportType?,
        val encryptionType: EncryptionType?,
        val streamingSourceUrl: String?
    ) : MediaContent(contentId) {

        /**
         * The type check rejects every other variant, even one with the same contentId. Kotlin's
         * != on nullable fields treats two nulls as equal, so two instances whose channelName is
         * null on both sides still match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LinearKafkaBrokerMediaContent) return false

            if (contentId != other.contentId) return false
            if (channelName != other.channelName) return false
            if (channelServiceId != other.channelServiceId) return false
            if (channelLogicalNumber != other.channelLogicalNumber) return false
            if (groupId != other.groupId) return false
            if (videoType != other.videoType) return false
            if (transportType != other.transportType) return false
            if (encryptionType != other.encryptionType) return false
            if (streamingSourceUrl != other.streamingSourceUrl) return false

            return true
        }

        /**
         * Folds each field in with the usual multiply-by-31 step, and a null field adds 0. Any
         * field added to equals must also be added here, or equal objects could hash differently.
         * For example, a channelLogicalNumber of 7 adds exactly 7, since Int.hashCode is the value
         * itself.
         */
        override fun hashCode(): Int {
            var result = contentId.hashCode()
            result = 31 * result + (channelName?.hashCode() ?: 0)
            result = 31 * result + channelServiceId.hashCode()
            result = 31 * result + channelLogicalNumber.hashCode()
            result = 31 * result + (groupId?.hashCode() ?: 0)
            result = 31 * result + (videoType?.hashCode() ?: 0)
            result = 31 * result + (transportType?.hashCode() ?: 0)
            result = 31 * result + (encryptionType?.hashCode() ?: 0)
            result = 31 * result + (streamingSourceUrl?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "LinearKafkaBrokerMediaContent(" +
                "contentId=$contentId, " +
                "channelName=$channelName, " +
                "channelServiceId=$channelServiceId, " +
                "channelLogicalNumber=$channelLogicalNumber, " +
                "groupId=$groupId, " +
                "videoType=$videoType, " +
                "transportType=$transportType, " +
                "encryptionType=$encryptionType, " +
                "streamingSourceUrl=$streamingSourceUrl" +
                ")"
        }
    }

    /**
     * Unlinear variant: apart from contentId every field is nullable, and it carries storeId,
     * offerId and a StreamKind in place of the channel fields.
     */
    class UnlinearKafkaBrokerMediaContent(
        override val contentId: String,
        val groupId: String?,
        val storeId: String?,
        val offerId: String?,
        val videoType: VideoType?,
        val transportType: TransportType?,
        val encryptionType: EncryptionType?,
        val mediaType: StreamKind?,
        val streamingSourceUrl: String?
    ) : MediaContent(contentId) {

        /**
         * Compares the same way as the linear variant: identity shortcut, then an exact type
         * match, then each field in declaration order. It returns false at the first difference.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UnlinearKafkaBrokerMediaContent) return false

            if (contentId != other.contentId) return false
            if (groupId != other.groupId) return false
            if (storeId != other.storeId) return false
            if (offerId != other.offerId) return false
            if (videoType != other.videoType) return false
            if (transportType != other.transportType) return false
            if (encryptionType != other.encryptionType) return false
            if (mediaType != other.mediaType) return false
            if (streamingSourceUrl != other.streamingSourceUrl) return false

            return true
        }

        /**
         * Keep this in step with equals. A field that is compared there but left out here would
         * still be correct but cause more collisions, while hashing a field that equals ignores
         * would break hash-based collections.
         */
        override fun hashCode(): Int {
            var result = contentId.hashCode()
            result = 31 * result + (groupId?.hashCode() ?: 0)
            result = 31 * result + (storeId?.hashCode() ?: 0)
            result = 31 * result + (offerId?.hashCode() ?: 0)
            result = 31 * result + (videoType?.hashCode() ?: 0)
            result = 31 * result + (transportType?.hashCode() ?: 0)
            result = 31 * result + (encryptionType?.hashCode() ?: 0)
            result = 31 * result + (mediaType?.hashCode() ?: 0)
            result = 31 * result + (streamingSourceUrl?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "UnlinearKafkaBrokerMediaContent(" +
                "contentId=$contentId, " +
                "groupId=$groupId, " +
                "storeId=$storeId, " +
                "offerId=$offerId, " +
                "videoType=$videoType, " +
                "transportType=$transportType, " +
                "encryptionType=$encryptionType, " +
                "mediaType=$mediaType, " +
                "streamingSourceUrl=$streamingSourceUrl" +
                ")"
        }
    }

    /**
     * Only the contentId is kept, so two unsupported instances built from different data with the
     * same id are equal.
     */
    class UnsupportedKafkaBrokerMediaContent(
        override val contentId: String
    ) : MediaContent(contentId) {

        /**
         * Equality rests on contentId alone, but the type check still keeps this from equalling a
         * linear or unlinear value that has the same id.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UnsupportedKafkaBrokerMediaContent) return false
            if (contentId != other.contentId) return false
            return true
        }

        /**
         * Returns the contentId hash unchanged, which matches equals comparing only that field.
         */
        override fun hashCode(): Int {
            return contentId.hashCode()
        }

        override fun toString(): String {
            return "UnsupportedKafkaBrokerMediaContent(contentId=$contentId)"
        }
    }
}
