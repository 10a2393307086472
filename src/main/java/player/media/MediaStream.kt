/*
 * Describes a playable stream as a mutable holder of its identity (content id, entitlement, media
 * item, stream type), ad data and flags, plus a current StreamDescriptor from which uri, protocol
 * and protection are read. Builder writes most fields straight into the stream it wraps, but holds
 * uri, protocol and protection until build() turns them into a descriptor. Equality and hashing
 * depend only on the descriptor's uri, protocol and protection, while isSameStream compares the
 * attached media items instead. Java externalization writes a versioned record in a fixed order,
 * and readExternal reads it back in that same order.
 */
package player.media

import android.net.Uri
import app.error.StringUtils
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.Externalizable
import java.io.IOException
import java.io.ObjectInput
import java.io.ObjectOutput

open class MediaStream : Externalizable {
    var baseUri: Uri? = null
        protected set
    var contentId: String? = null
        protected set
    var streamType: StreamType? = null
    var entitlementId: String? = null
        protected set
    var mediaContent: MediaItem? = null
        protected set

    val uri: Uri?
        get() = currentStreamDescriptor?.uri
    /**
     * Falls back to UNKNOWN when no descriptor is set, so callers and hashCode never see null.
     */
    val protocol: StreamProtocol
        get() = currentStreamDescriptor?.protocol ?: StreamProtocol.UNKNOWN
    /**
     * Gives the descriptor's DRM type, or NONE when no descriptor is set.
     */
    var protection: DrmType
        get() = currentStreamDescriptor?.protection ?: DrmType.NONE
        private set(value) {}


    /**
     * Whether DRM data is requested for this stream, null when not set
     */
    var drmFlag: Boolean? = null

    /**
     * This is the single source for uri, protocol and protection, so replacing it changes all
     * three at once, along with the stream's equality and hash.
     */
    open var currentStreamDescriptor: StreamDescriptor? = null
        get() = field
        protected set

    var enabled = true

    var adTagUrl: String? = null

    var adsResponse: String? = null

    var contentError: Boolean = false

    /**
     * Two streams without media items are reported as different; MediaItem.isSameAs is consulted
     * only when both streams carry one.
     */
    fun isMediaContentSame(anotherStream: MediaStream): Boolean {
        val current = this.mediaContent
        val another = anotherStream.mediaContent

        return when {
            current == null && another == null -> false
            current != null && another != null -> current.isSameAs(another)
            else -> false
        }
    }

    /**
     * Streams with no descriptor on either side compare equal when their classes match, because
     * each null-safe comparison then sees null on both sides; the javaClass check means a subclass
     * instance never equals a base instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as MediaStream

        if (currentStreamDescriptor?.uri != other.currentStreamDescriptor?.uri) return false
        if (currentStreamDescriptor?.protocol != other.currentStreamDescriptor?.protocol) return false
        if (currentStreamDescriptor?.protection != other.currentStreamDescriptor?.protection) return false

        return true
    }

    override fun hashCode(): Int {
        // The protocol and protection getters map a missing descriptor to fixed defaults, so
        // streams that are equal under equals always get equal hashes.
        var result = currentStreamDescriptor?.uri?.hashCode() ?: 0
        result = 31 * result + (protocol.hashCode())
        result = 31 * result + (protection.hashCode())
        return result
    }

    /**
     * With the no-argument constructor the builder starts from a fresh MediaStream; with the other
     * it edits the given stream in place, so setters change that object immediately, not only on
     * build().
     */
    class Builder constructor() {

        constructor(mediaStream: MediaStream) : this() {
            this.mediaStream = mediaStream
        }

        /**
         * The secondary constructor replaces this instance after this initializer runs, because
         * property initializers execute as part of the primary constructor.
         */
        private var mediaStream = MediaStream()

        /**
         * These staged values reach the stream only through build(), and only when setUri has left
         * baseUri non-null.
         */
        private var baseUri: Uri? = null
        private var protocol: StreamProtocol = StreamProtocol.UNKNOWN
        private var protection: DrmType = DrmType.NONE

        fun build(): MediaStream {
            val stream = mediaStream
            baseUri?.let { uri ->
                this.mediaStream.currentStreamDescriptor = StreamDescriptor(
                    uri = uri,
                    protocol = protocol,
                    protection = protection,
                    entitlementId = mediaStream.currentStreamDescriptor?.entitlementId
                )
            }
            return stream
        }

        fun setDescriptor(descriptor: StreamDescriptor?): Builder {
            mediaStream.currentStreamDescriptor = descriptor
            return this
        }

        fun setEntitlementId(id: String): Builder {
            mediaStream.entitlementId = id
            return this
        }

        fun setMediaContent(mediaItem: MediaItem): Builder {
            mediaStream.mediaContent = mediaItem
            return this
        }

        fun setProtection(protection: DrmType): Builder {
            this.protection = protection
            return this
        }

        fun setProtocol(protocol: StreamProtocol): Builder {
            this.protocol = protocol
            return this
        }

        fun setStreamType(streamType: StreamType): Builder {
            mediaStream.streamType = streamType
            return this
        }

        /**
         * Input that StringUtils.isEmpty judges empty stages null, so a later build() keeps the
         * current descriptor.
         */
        fun setUri(uri: String): Builder {
            this.baseUri = if (StringUtils.isEmpty(uri)) null else Uri.parse(uri)
            return this
        }

        /**
         * Unlike setUri, this writes the stream's baseUri field directly and does not touch the
         * descriptor.
         */
        fun setBaseUri(uri: String): Builder {
            mediaStream.baseUri = if (StringUtils.isEmpty(uri)) null else Uri.parse(uri)
            return this
        }
    }

    override fun toString(): String {
        return ""
    }

    /**
     * value is the short wire name used when externalizing and parsing. For example,
     * fromValue("wv") gives WIDEVINE, while "xx" or null gives NONE.
     */
    enum class DrmType(val value: String) {
        WIDEVINE("wv"),
        PLAYREADY("pr"),
        NONE("none");

        companion object {
            internal fun getWireName(entity: DrmType): String {
                return entity.value
            }

            fun fromValue(value: String?): DrmType {
                return values().firstOrNull { getWireName(it) == value } ?: NONE
            }
        }
    }

    /**
     * Unknown or null names parse to UNKNOWN, so a record with an unsupported protocol still
     * loads.
     */
    enum class StreamProtocol(val value: String) {
        HLS("hls"),
        SS("ss"),
        DASH("dash"),
        UNKNOWN("unknown");

        companion object {
            internal fun getWireName(entity: StreamProtocol): String {
                return entity.value
            }

            fun fromValue(value: String?): StreamProtocol {
                return values().firstOrNull { getWireName(it) == value } ?: UNKNOWN
            }
        }
    }

    /**
     * Unmatched names, null included, fall back to OTHER, so a stream saved without a type reads
     * back as OTHER rather than null.
     */
    enum class StreamType(val value: String) {
        LIVE("live"),
        LIVE_RESTART("live_restart"),
        REPLAY("replay"),
        VOD("vod"),
        OTG("otg"),
        NPVR("npvr"),
        RADIO("radio"),
        OTHER("other");

        companion object {
            internal fun getWireName(entity: StreamType): String {
                return entity.value
            }

            fun fromValue(value: String?): StreamType {
                return values().firstOrNull { getWireName(it) == value } ?: OTHER
            }
        }
    }

    @Throws(IOException::class)
    override fun writeExternal(out: ObjectOutput) {
        // The leading int is the record format version. The fields after it must stay in exactly
        // the order readExternal reads them, because ObjectInput carries no field names.
        out.writeInt(1)
        // Only the descriptor's uri, protocol and protection are saved, so a restored descriptor
        // has a null entitlementId.
        out.writeObject(currentStreamDescriptor?.uri?.toString())
        out.writeObject(baseUri?.toString())
        out.writeObject(contentId)
        out.writeObject(protocol.value)
        out.writeObject(protection.value)
        out.writeObject(streamType?.value)
        out.writeObject(entitlementId)
        // mediaContent is written as an object, so a non-null MediaItem must itself be
        // serializable for this call to succeed.
        out.writeObject(mediaContent)
        out.writeObject(drmFlag)
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    override fun readExternal(objectInput: ObjectInput) {
        objectInput.readInt() // format version
        val uri = parseUri(objectInput.readObject() as String?)
        baseUri = parseUri(objectInput.readObject() as String?)
        contentId = objectInput.readObject() as String?
        val protocol: StreamProtocol = StreamProtocol.fromValue(objectInput.readObject() as String)
        val protection: DrmType = DrmType.fromValue(objectInput.readObject() as String)
        streamType = StreamType.fromValue(objectInput.readObject() as String?)
        // The descriptor is rebuilt only when a uri was saved; otherwise the stream keeps the
        // descriptor it already had, which is null for a fresh instance.
        if (uri != null) currentStreamDescriptor = StreamDescriptor(uri = uri, protocol = protocol, protection = protection, entitlementId = null)
        entitlementId = objectInput.readObject() as String?
        try {
            mediaContent = objectInput.readObject() as MediaItem?
        } catch (ignored: Exception) {
        }
        drmFlag = objectInput.readObject() as Boolean?
    }

    private fun parseUri(uri: String?): Uri? {
        return if (uri == null) null else Uri.parse(uri)
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(MediaStream::class.java)

        /**
         * Compares two streams
         *
         * @param left
         *            the first stream to compare
         * @param right
         *            the second stream to compare
         * @return true if the two streams are same
         */
        fun isSameStream(left: MediaStream?, right: MediaStream?): Boolean {
            // Unlike isMediaContentSame, two nulls count as the same here, and one null means
            // different. Two non-null streams are compared by media item, not by the descriptor
            // fields that equals uses.
            val leftNull = left == null
            val rightNull = right == null

            if (leftNull && rightNull) {
                return true
            }

            return if (leftNull || rightNull) {
                false
            } else left!!.isMediaContentSame(right!!)
        }

        fun newBuilder(): Builder {
            return Builder()
        }

        fun builderFrom(mediaStream: MediaStream): Builder {
            return Builder(mediaStream)
        }
    }
}
