/*
 * Keeps the descriptor variants and the one that is selected. The Builder mutates a single stream,
 * and build() returns that same instance. builderFor copies a stream's fields into a new stream,
 * so the selection can change without touching the original.
 */
package player.media

import android.net.Uri

/** A stream offered in several protocol/DRM variants; the player plays the selected descriptor. */
class MultiDrmMediaStream : MediaStream() {
    var descriptors: List<StreamDescriptor> = emptyList()
        private set

    class Builder(private val stream: MultiDrmMediaStream = MultiDrmMediaStream()) {
        fun setDescriptors(descriptors: List<StreamDescriptor>): Builder = apply {
            stream.descriptors = descriptors
            // Selects the first descriptor only when none is selected yet, so an earlier
            // setDescriptor choice survives; an empty list with no selection leaves the selection
            // null.
            if (stream.currentStreamDescriptor == null) stream.select(descriptors.firstOrNull())
        }

        fun setDescriptor(descriptor: StreamDescriptor?): Builder = apply { stream.select(descriptor) }

        fun setStreamType(streamType: StreamType): Builder = apply { stream.streamType = streamType }

        fun setMediaContent(mediaItem: MediaItem): Builder = apply { stream.content(mediaItem) }

        fun setEntitlementId(id: String): Builder = apply { stream.entitlement(id) }

        fun setUri(uri: Uri): Builder = apply { stream.base(uri) }

        /**
         * Returns the builder's own stream, so builder calls made after build() still change the
         * stream already built.
         */
        fun build(): MultiDrmMediaStream = stream
    }

    private fun select(descriptor: StreamDescriptor?) { currentStreamDescriptor = descriptor }
    private fun content(mediaItem: MediaItem) { mediaContent = mediaItem }
    private fun entitlement(id: String) { entitlementId = id }
    private fun base(uri: Uri) { baseUri = uri }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()

        /** A builder over a copy of [stream] (same variants and content) whose selection can change. */
        @JvmStatic
        fun builderFor(stream: MultiDrmMediaStream): Builder {
            val copy = MultiDrmMediaStream()
            // The descriptor list is shared by reference, not copied item by item.
            copy.descriptors = stream.descriptors
            copy.streamType = stream.streamType
            copy.drmFlag = stream.drmFlag
            copy.enabled = stream.enabled
            copy.adTagUrl = stream.adTagUrl
            copy.adsResponse = stream.adsResponse
            stream.mediaContent?.let { copy.content(it) }
            stream.entitlementId?.let { copy.entitlement(it) }
            stream.baseUri?.let { copy.base(it) }
            copy.select(stream.currentStreamDescriptor)
            return Builder(copy)
        }
    }
}
