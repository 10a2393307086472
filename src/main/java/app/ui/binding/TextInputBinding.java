/*
 * Binds a ConstraintLayout-rooted layout to a Material text input, finding the edit text and its
 * TextInputLayout by ID and storing them together. inflate inflates PrimaryResIds.textInputLayout
 * and passes the root to bind. bind throws if either child is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class TextInputBinding implements ViewBinding {

    private final ConstraintLayout root;

    public final TextInputEditText input;
    public final TextInputLayout inputLayout;

    private TextInputBinding(
            ConstraintLayout root,
            TextInputEditText input,
            TextInputLayout inputLayout) {
        this.root = root;
        this.input = input;
        this.inputLayout = inputLayout;
    }

    /**
     * The edit text is looked up before its layout. If the edit text is absent, the message names
     * ResourceIds2.textInputEditText and the layout is never searched. Both lookups search below
     * the root's children, so the edit text need not be a direct child of the root.
     */
    public static TextInputBinding bind(View view) {

        int id;

        missingId: {
            id = ResourceIds2.textInputEditText;
            TextInputEditText input = ViewBindings.findChildViewById(view, id);
            if (input == null) break missingId;

            id = ResourceIds2.textInputLayout;
            TextInputLayout inputLayout = ViewBindings.findChildViewById(view, id);
            if (inputLayout == null) break missingId;

            return new TextInputBinding((ConstraintLayout) view, input, inputLayout);
        }

        throw new NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(id));
    }

    public static TextInputBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {

        View root = inflater.inflate(
                PrimaryResIds.textInputLayout, parent, false);

        // This call requires a non-null parent when the flag is true.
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
