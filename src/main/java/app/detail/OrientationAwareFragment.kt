/*
 * Base fragment that, on television devices, moves two guidelines of a constraint layout to
 * orientation-specific positions. Subclasses supply the layout and the guideline ids. The
 * constraints are reapplied when the view is created and on every configuration change. Each time,
 * the layout's current constraints are cloned, both guideline percents are set from float
 * resources, and the set is applied back.
 */
package app.detail

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import app.res.DimenResIds
import app.resid.ResourceUtil
import logging.LoggerFactory

abstract class OrientationAwareFragment : Fragment() {

    companion object {
        private val LOG = LoggerFactory.getLogger(OrientationAwareFragment::class.java)
    }

    protected abstract fun getConstraintLayout(): ConstraintLayout

    /**
     * Both ids must name guidelines in the layout, since they are passed to setGuidelinePercent.
     */
    protected abstract fun getEndViewId(): Int

    protected abstract fun getStartViewId(): Int

    // On television devices, the start and end views are repositioned according to the orientation
    protected fun applyLayoutConstraints(orientation: Int) {
        val ctx = requireContext()
        val isTelevision = ResourceUtil.isTelevision(ctx)
        if (isTelevision) {
            val baseConstraintSet = ConstraintSet()
            // Cloning first keeps every other constraint of the layout unchanged when the set is
            // applied.
            baseConstraintSet.clone(getConstraintLayout())
            // Any orientation other than landscape, including undefined, uses the portrait values.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                baseConstraintSet.setGuidelinePercent(getStartViewId(), ResourcesCompat.getFloat(resources, DimenResIds.landscapeStart))
                baseConstraintSet.setGuidelinePercent(getEndViewId(), ResourcesCompat.getFloat(resources, DimenResIds.landscapeEnd))
            } else {
                baseConstraintSet.setGuidelinePercent(getStartViewId(), ResourcesCompat.getFloat(resources, DimenResIds.portraitStart))
                baseConstraintSet.setGuidelinePercent(getEndViewId(), ResourcesCompat.getFloat(resources, DimenResIds.portraitEnd))
            }
            baseConstraintSet.applyTo(getConstraintLayout())
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyLayoutConstraints(newConfig.orientation)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyLayoutConstraints(resources.configuration.orientation)
    }
}
