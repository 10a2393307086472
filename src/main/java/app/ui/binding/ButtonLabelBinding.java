/*
 * Wraps an inflated layout whose root is a ConstraintLayout and holds typed references to its
 * button and label. Callers either call inflate or pass an existing view to bind, and both paths
 * end in bind. bind looks up each child by ID and fails at once if one is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

/**
 * Row binding for button with label.
 */
public final class ButtonLabelBinding implements ViewBinding {

    private final ConstraintLayout root;

    public final Button button;
    public final TextView label;

    private ButtonLabelBinding(ConstraintLayout root, Button button, TextView label) {
        this.root = root;
        this.button = button;
        this.label = label;
    }

    /**
     * Looks up the button first, then the label. id always holds the ID of the most recent lookup,
     * so when the block is left early the exception message names the child that was not found.
     */
    public static ButtonLabelBinding bind(View view) {

        int id;
        missingId: {
            id = ResourceIds2.buttonLabelButton;
            Button button = ViewBindings.findChildViewById(view, id);
            if (button == null) {
                break missingId;
            }

            id = ResourceIds2.buttonLabelText;
            TextView label = ViewBindings.findChildViewById(view, id);
            if (label == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the bound root is not a ConstraintLayout.
            return new ButtonLabelBinding((ConstraintLayout) view, button, label);
        }

        throw new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(id));
    }

    public static ButtonLabelBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {

        View root = inflater.inflate(
                PrimaryResIds.buttonLabelLayout, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
