/*
 * Implemented per app to feed the Nielsen tracker; either metadata lookup may return null for an
 * item.
 */
package nielsen2

import com.nielsen.app.sdk.AppSdk
import player.media.MediaItem

/** What the Nielsen tracker reads for the played item: its channel and content metadata, and the SDK it reports to. */
interface NielsenConfig {
    fun getChannelMetadata(mediaContent: MediaItem): NielsenChannelMetadata?
    fun getContentMetadata(mediaContent: MediaItem): NielsenContentMetadata?
    fun sdk(): AppSdk
}
