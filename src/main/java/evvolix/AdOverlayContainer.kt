package evvolix

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** Hosts the ad UI in a frame layout and reports the registered overlay views. */
class AdOverlayContainer(context: Context) : c4.d_2 {
    /**
     * Created on first access, so every caller shares one FrameLayout.
     */
    val containerView: FrameLayout by lazy { FrameLayout(context) }
    var overlayInfos: List<c4.a_2>? = null

    override fun getAdViewGroup(): ViewGroup? = containerView

    /**
     * Rebuilt on each call from overlayInfos; when none are set, the list is empty.
     */
    override fun getAdOverlayInfos(): List<c4.a_2> {
        val builder = jl.z_2.a_2<c4.a_2>()
        val views = overlayInfos?.map { overlayInfo -> overlayInfo.a }?.toTypedArray() ?: arrayOf<View?>()
        for (view in views) {
            // Every view is re-reported with purpose code 1, regardless of its original purpose; a
            // null view throws here.
            builder.a(c4.a_2.a_3(view!!, 1).a())
        }
        return builder.k()
    }

    companion object {
        private val LOG: e20.c_2 = e20.e_2.k(AdOverlayContainer::class.java)
    }
}
