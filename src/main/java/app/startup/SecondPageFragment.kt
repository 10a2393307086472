/*
 * Redirect dialog page that, after the parent sets up its view, finds the img_icon image and, if
 * the layout has one, disables bound adjustment and centers the drawable unscaled; create()
 * returns a new instance.
 */
package app.startup

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.poll.NpsRedirectDialogFragment
import app.res.ResourceIds2

class SecondPageFragment : NpsRedirectDialogFragment() {

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(ResourceIds2.img_icon)?.apply {
            adjustViewBounds = false
            scaleType = ImageView.ScaleType.CENTER
        }
    }
    
    companion object {
        fun create(): SecondPageFragment {
            return SecondPageFragment()
        }
        
    }
}
