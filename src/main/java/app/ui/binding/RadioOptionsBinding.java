/*
 * Binds six views of a layout with two buttons, two labels, a RadioGroup and a hint text under a
 * ConstraintLayout root. Only bind is offered; it finds the children by id in the order they are
 * passed to the constructor and throws a NullPointerException naming the first that is absent.
 * Three of the views are kept under field names that differ from their ids, as the constructor
 * assignments show.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds2;

public final class RadioOptionsBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    /**
     * Found under radioFirstButton.
     */
    @NonNull public final Button submitButton;

    /**
     * Found under radioSecondButton.
     */
    @NonNull public final Button backButton;

    @NonNull public final TextView firstLabel;

    @NonNull public final TextView secondLabel;

    @NonNull public final RadioGroup optionsGroup;

    /**
     * Found under radioHintText.
     */
    @NonNull public final TextView forgotPasswordSecondStageErrorInput;

    private RadioOptionsBinding(@NonNull ConstraintLayout rootView, @NonNull Button firstButton,
            @NonNull Button secondButton, @NonNull TextView firstLabel,
            @NonNull TextView secondLabel, @NonNull RadioGroup optionGroup,
            @NonNull TextView hintText) {
        this.rootView = rootView;
        this.submitButton = firstButton;
        this.backButton = secondButton;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.optionsGroup = optionGroup;
        this.forgotPasswordSecondStageErrorInput = hintText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Returns a new binding on each call; nothing is cached, so binding the same root twice gives
     * two objects over the same views.
     */
    @NonNull
    public static RadioOptionsBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Buttons are checked first, then labels, the group and the hint; e.g. a layout
            // lacking only radioOptionGroup gets through four lookups and reports that id.
            id = ResourceIds2.radioFirstButton;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ResourceIds2.radioSecondButton;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = ResourceIds2.radioFirstLabel;
            TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
            if (firstLabel == null) {
                break missingId;
            }

            id = ResourceIds2.radioSecondLabel;
            TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
            if (secondLabel == null) {
                break missingId;
            }

            id = ResourceIds2.radioOptionGroup;
            RadioGroup optionGroup = ViewBindings.findChildViewById(rootView, id);
            if (optionGroup == null) {
                break missingId;
            }

            id = ResourceIds2.radioHintText;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            return new RadioOptionsBinding((ConstraintLayout) rootView, firstButton, secondButton,
                    firstLabel, secondLabel, optionGroup, hintText);
        }
        // getResourceName turns the numeric id back into its package, type and entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
