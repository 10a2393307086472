/*
 * Shows a developer-mode setting as a segmented group of up to four labelled buttons. bind stores
 * the model and listener, fills the labels, and hides empty third and fourth labels. It then
 * checks the button whose label equals the current config and only after that registers the
 * checked listener. Finally it rewires the layout constraints depending on whether a fourth option
 * exists. Selecting a button writes its text into the model's config and reports it. unbind
 * removes the listener before the holder is reused.
 */
package developermode

import android.widget.Button
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.catalog2.DeveloperModeItem.DeveloperModeToggle
import app.display.hideIfEmpty
import app.res.ResourceIds2
import app.ui.binding.ButtonPanelBinding
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.button.MaterialButtonToggleGroup.OnButtonCheckedListener
import com.beltenia.rmcbfmplay.app.profile.settings.developermode.DeveloperModeAdapter.ActionListener
import org.slf4j.LoggerFactory

class DeveloperModeToggleViewHolder(private val binding: ButtonPanelBinding) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * The model and listener are kept in fields because the single toggleListener reads whatever
     * was bound most recently when a callback arrives.
     */
    private var model: DeveloperModeToggle? = null
    private var listener: ActionListener? = null
    /**
     * One listener instance is reused so that unbind removes exactly the object that bind added.
     */
    private val toggleListener = OnButtonCheckedListener { group, checkedId, isSelected ->
        onToggleChecked(group, checkedId, isSelected)
    }

    /**
     * Called when a button's checked state changes.
     * Only selections are handled, deselections are ignored
     */
    private fun onToggleChecked(
        group: MaterialButtonToggleGroup,
        checkedId: Int,
        isSelected: Boolean
    ) {
        // The button's visible text becomes the stored value, so config values are the labels
        // themselves.
        val button = itemView.findViewById<Button>(checkedId)
        if (isSelected) { // button is selected
            model?.let {
                val selection = button!!.text.toString()
                it.config = selection
                listener?.onValueChanged(it.id, selection, it.needRestart)
            }
        }
    }

    fun unbind() {
        binding.toggleGroup.removeOnButtonCheckedListener(toggleListener)
    }

    fun bind(model: DeveloperModeToggle, listener: ActionListener?) {
        this.model = model
        this.listener = listener

        binding.title.text = model.configName

        binding.buttonFirst.text = model.toggle0Label
        binding.buttonSecond.text = model.toggle1Label
        binding.developerModeToggle2Label.text = model.toggle2Label
        binding.developerModeToggle3Label.text = model.toggle3Label

        binding.developerModeToggle2Label.hideIfEmpty()
        binding.developerModeToggle3Label.hideIfEmpty()

        // set selection
        val group = binding.toggleGroup
        // Config is compared against the labels in order, so with labels "A" and "B", a config of
        // "B" checks the second button. A config that matches no label falls back to the first
        // button, and when two labels are equal, the earlier one wins.
        val buttonId = when (model.config) {
            model.toggle0Label -> ResourceIds2.toggleButtonFirst
            model.toggle1Label -> ResourceIds2.toggleButtonSecond
            model.toggle2Label -> ResourceIds2.toggleButtonThird
            model.toggle3Label -> ResourceIds2.toggleButtonFourth
            else -> ResourceIds2.toggleButtonFirst
        }
        // Checking before adding the listener keeps the initial selection from being reported as a
        // user change.
        group.check(buttonId)
        // prepare listener
        group.addOnButtonCheckedListener(toggleListener)

        // reset constraints, so we can board buttons for display
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.layout)
        // When there is a fourth label, the leading element spans the parent width and the
        // trailing one is placed below it. Otherwise the two sit side by side, with their top and
        // bottom edges aligned.
        val hasFourthButton = !model.toggle3Label.isNullOrEmpty()
        if (hasFourthButton) {
            constraintSet.clear(ResourceIds2.toggleLeading, ConstraintSet.BOTTOM)
            constraintSet.connect(ResourceIds2.toggleLeading, ConstraintSet.TOP, ResourceIds2.toggleParent, ConstraintSet.TOP)
            constraintSet.connect(ResourceIds2.toggleLeading, ConstraintSet.START, ResourceIds2.toggleParent, ConstraintSet.START)
            constraintSet.connect(ResourceIds2.toggleLeading, ConstraintSet.END, ResourceIds2.toggleParent, ConstraintSet.END)

            constraintSet.connect(ResourceIds2.toggleTrailing, ConstraintSet.START, ResourceIds2.toggleParent, ConstraintSet.START)
            constraintSet.connect(ResourceIds2.toggleTrailing, ConstraintSet.TOP, ResourceIds2.toggleLeading, ConstraintSet.BOTTOM)
        } else {
            constraintSet.clear(ResourceIds2.toggleLeading, ConstraintSet.END)
            constraintSet.connect(ResourceIds2.toggleLeading, ConstraintSet.TOP, ResourceIds2.toggleTrailing, ConstraintSet.TOP)
            constraintSet.connect(ResourceIds2.toggleLeading, ConstraintSet.BOTTOM, ResourceIds2.toggleTrailing, ConstraintSet.BOTTOM)

            constraintSet.connect(ResourceIds2.toggleTrailing, ConstraintSet.START, ResourceIds2.toggleLeading, ConstraintSet.END)
            constraintSet.connect(ResourceIds2.toggleTrailing, ConstraintSet.TOP, ResourceIds2.toggleParent, ConstraintSet.TOP)
        }
        // apply new constraints
        constraintSet.applyTo(binding.layout)
    }

    companion object {
        private val logger = LoggerFactory.getLogger(DeveloperModeToggleViewHolder::class.java)
    }
}
