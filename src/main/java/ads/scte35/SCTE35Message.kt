/*
 * Models parsed timed messages as a sealed hierarchy, so a when over SCTE35Message can cover its
 * three kinds: a cue with type, timing and segment numbering, a callback carrying a URL, and an
 * unknown message keeping its scheme and an error text. Each subclass takes its own id and passes
 * the same value to the private id of the base class. Each also supplies value equality, hashing
 * and a toString over all its constructor properties.
 */
package ads.scte35

/**
 * The base id is private, so outside code can read an id only from SCTE35CueMessage, which
 * declares it public.
 */
sealed class SCTE35Message(private val id: Long) {
    /**
     * Only id, type and durationMs are public; the scheme, presentation time and segment numbering
     * serve only equals, hashCode and toString.
     */
    class SCTE35CueMessage(val id: Long,
                              private val schemeIdUri: String,
                              val type: Int?,
                              private val presentationTimeMs: Long?,
                              val durationMs: Long?,
                              private val segmentNum: Int?,
                              private val segmentsExpected: Int?) : SCTE35Message(id) {
        /**
         * The is check is against this final class, so a cue never equals a callback or unknown
         * message, even with the same id.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ads.scte35.SCTE35Message.SCTE35CueMessage) return false

            if (id != other.id) return false
            if (schemeIdUri != other.schemeIdUri) return false
            if (type != other.type) return false
            if (presentationTimeMs != other.presentationTimeMs) return false
            if (durationMs != other.durationMs) return false
            if (segmentNum != other.segmentNum) return false
            if (segmentsExpected != other.segmentsExpected) return false

            return true
        }

        /**
         * Null properties add 0, so a null type and a type of 0 hash alike yet compare unequal.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + schemeIdUri.hashCode()
            result = 31 * result + (type?.hashCode() ?: 0)
            result = 31 * result + (presentationTimeMs?.hashCode() ?: 0)
            result = 31 * result + (durationMs?.hashCode() ?: 0)
            result = 31 * result + (segmentNum?.hashCode() ?: 0)
            result = 31 * result + (segmentsExpected?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SCTE35CueMessage(id=$id, schemeIdUri=$schemeIdUri, type=$type, presentationTimeMs=$presentationTimeMs, durationMs=$durationMs, segmentNum=$segmentNum, segmentsExpected=$segmentsExpected)"
        }
    }
    /**
     * Every property is private, so a callback can be compared and printed but exposes no values.
     */
    class CallbackMessage(private val id: Long,
                          private val presentationTimeMs: Long?,
                          private val durationMs: Long?,
                          private val url: String?) : SCTE35Message(id) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ads.scte35.SCTE35Message.CallbackMessage) return false

            if (id != other.id) return false
            if (presentationTimeMs != other.presentationTimeMs) return false
            if (durationMs != other.durationMs) return false
            if (url != other.url) return false

            return true
        }

        /**
         * With id 1 and the rest null, the hash steps through 1, 31, 961 and 29791, since Long 1
         * hashes to 1.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + (presentationTimeMs?.hashCode() ?: 0)
            result = 31 * result + (durationMs?.hashCode() ?: 0)
            result = 31 * result + (url?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "CallbackMessage(id=$id, presentationTimeMs=$presentationTimeMs, durationMs=$durationMs, url=$url)"
        }
    }

    /**
     * Scheme URI and error text are both non-null, so they always take part in equals and hashCode
     * without a null guard.
     */
    class UnknownMessage(private val id: Long,
                         private val schemeIdUri: String,
                         private val errorMessage: String) : SCTE35Message(id) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ads.scte35.SCTE35Message.UnknownMessage) return false

            if (id != other.id) return false
            if (schemeIdUri != other.schemeIdUri) return false
            if (errorMessage != other.errorMessage) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + schemeIdUri.hashCode()
            result = 31 * result + errorMessage.hashCode()
            return result
        }

        override fun toString(): String {
            return "UnknownMessage(id=$id, schemeIdUri=$schemeIdUri, errorMessage=$errorMessage)"
        }
    }
}
