package cast

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.catalog.ContentDetails
import com.beltenia.rmcbfmplay.cast.helper.CastHelper
import com.beltenia.rmcbfmplay.cast.helper.CastMetadataHelper
import com.beltenia.rmcbfmplay.core.model.cast.CastContentMetadataModel
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.gson.Gson
import org.json.JSONObject
import player.media.MediaStream
import playable.PlayableItem

/**
 * Sends a VOD or bonus stream to the connected Cast receiver: the media's content id is the
 * content's id, its custom data carries the content metadata (service type "catchup" for VOD,
 * "other" for bonuses), which CastHelper reads back to tell what the receiver plays.
 */
class CastPlayerViewModel : ViewModel() {

    enum class ContentType(val serviceType: String) { VOD("catchup"), BONUS("other") }

    companion object {
        private val FACTORY = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = CastPlayerViewModel() as T
        }

        fun provideFactory(): ViewModelProvider.Factory = FACTORY
    }

    fun loadMedia(
        activity: Activity,
        contentDetails: ContentDetails?,
        playableItem: PlayableItem? = null,
        streamInfo: MediaStream,
        startPosition: Long,
        type: ContentType,
    ) {
        val client = CastHelper.getRemoteMediaClient() ?: return
        val contentMetadata = CastContentMetadataModel("2.3")
        contentDetails?.let { CastMetadataHelper.fillContentInfo(contentMetadata, it, playableItem, null) }
        contentMetadata.serviceType = type.serviceType
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
            contentDetails?.title?.let { putString(MediaMetadata.KEY_TITLE, it) }
        }
        val customData = JSONObject().put("contentMetadata", JSONObject(Gson().toJson(contentMetadata)))
        val mediaInfo = MediaInfo.Builder(contentDetails?.id ?: streamInfo.uri?.toString().orEmpty())
            .setContentUrl(streamInfo.uri?.toString().orEmpty())
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setMetadata(metadata)
            .setCustomData(customData)
            .build()
        client.load(MediaLoadRequestData.Builder().setMediaInfo(mediaInfo).setCurrentTime(startPosition).build())
    }
}
