/*
 * Binds a ConstraintLayout-rooted layout containing one button. inflate inflates
 * PrimaryResIds.singleButtonLayout and hands the root to bind, which returns the binding if the
 * button is found and throws otherwise.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class SingleButtonBinding implements ViewBinding {

    private final ConstraintLayout root;

    public final Button button;

    private SingleButtonBinding(ConstraintLayout root, Button button) {
        this.root = root;
        this.button = button;
    }

    /**
     * With only one lookup, no labeled block is needed. A null button falls through to the throw,
     * whose message names ResourceIds2.singleButton.
     */
    public static SingleButtonBinding bind(View view) {

        int id;

        id = ResourceIds2.singleButton;
        Button button = ViewBindings.findChildViewById(view, id);

        if (button != null) {
            return new SingleButtonBinding((ConstraintLayout) view, button);
        }

        throw new NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(id));
    }

    public static SingleButtonBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {

        View root = inflater.inflate(PrimaryResIds.singleButtonLayout, parent, false);

        // A null parent with a true flag fails here with NullPointerException.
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
