/*
 * Gives a media3 ad player a frame layout for its ad UI, created on first request, and the overlay
 * views the caller has stored in overlayInfos, reread on every query.
 */
package evvolix

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.media3.common.AdOverlayInfo
import androidx.media3.common.AdViewProvider
import com.google.common.collect.ImmutableList

/** Hosts the ad UI in a frame layout and reports the registered overlay views. */
class AdOverlayContainer(context: Context) : AdViewProvider {
    val containerView: FrameLayout by lazy { FrameLayout(context) }
    var overlayInfos: List<AdOverlayInfo>? = null

    override fun getAdViewGroup(): ViewGroup? = containerView

    /**
     * Builds a new immutable list on each call, so a null overlayInfos yields an empty list; only
     * each entry's view is kept and rewrapped with purpose 1, and a null view throws.
     */
    override fun getAdOverlayInfos(): List<AdOverlayInfo> {
        val builder = ImmutableList.Builder<AdOverlayInfo>()
        val views = overlayInfos?.map { overlayInfo -> overlayInfo.view }?.toTypedArray() ?: arrayOf<View?>()
        for (view in views) {
            builder.add(AdOverlayInfo.Builder(view!!, 1).build())
        }
        return builder.build()
    }

    companion object {
        private val LOG: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(AdOverlayContainer::class.java)
    }
}
