package app.display

import android.net.Uri
import player.media.MediaStream.DrmType
import player.media.MultiDrmMediaStream

object PlaybackUris {
    // Prefers the URI of the Widevine stream, falling back to the stream's own URI.
    @JvmStatic fun preferredUri(stream: MultiDrmMediaStream): Uri? {
        // Only the first Widevine descriptor is considered; later ones are ignored even if this
        // one has no URI.
        val streamDescriptor = stream.descriptors.firstOrNull { it.protection == DrmType.WIDEVINE }
        if (streamDescriptor?.uri != null) {
            return streamDescriptor.uri!!
        }
        // Also reached when no descriptor is Widevine; may still return null.
        return stream.uri
    }
}
