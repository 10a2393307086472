/*
 * Poll dialog page that, once the parent has built its view, finds the img_icon image and, when it
 * exists, turns off bound adjustment and centers the drawable unscaled; create() returns a new
 * instance.
 */
package app.startup

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.poll.NpsPollDialogFragment
import app.res.ResourceIds2

class FirstPageFragment : NpsPollDialogFragment() {
    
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
        fun create(): FirstPageFragment {
            return FirstPageFragment()
        }
        
    }
}
