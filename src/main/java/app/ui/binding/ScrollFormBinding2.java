/*
 * Binds a ScrollView-rooted form layout to a button, a ConstraintLayout container, three text
 * views and two guidelines. inflate inflates PrimaryResIds.scrollFormLayout and delegates to bind.
 * bind looks up the seven children in a fixed order and constructs the binding only when every one
 * is present. Otherwise it throws with the resource name of the missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class ScrollFormBinding2 implements ViewBinding {

    private final ScrollView root;
    public final Button button;
    public final ConstraintLayout faqEpgConstraintLayout;
    public final TextView title;
    public final TextView subtitle;
    public final Guideline startGuideline;
    public final Guideline endGuideline;
    public final TextView footer;

    /**
     * The container argument is stored in faqEpgConstraintLayout; the other arguments go to the
     * fields with the same names.
     */
    private ScrollFormBinding2(
            ScrollView root,
            Button button,
            ConstraintLayout container,
            TextView title,
            TextView subtitle,
            Guideline startGuideline,
            Guideline endGuideline,
            TextView footer) {
        this.root = root;
        this.button = button;
        this.faqEpgConstraintLayout = container;
        this.title = title;
        this.subtitle = subtitle;
        this.startGuideline = startGuideline;
        this.endGuideline = endGuideline;
        this.footer = footer;
    }

    /**
     * id is overwritten just before each lookup, so at the throw it holds the first child not
     * found. For instance, a layout lacking only the end guideline fails with
     * ResourceIds2.scrollFormEndGuideline. By then the button, container, title, subtitle and
     * start guideline have all been found.
     */
    public static ScrollFormBinding2 bind(View view) {
        int id;
        missingId: {
            id = ResourceIds2.scrollFormButton;
            Button button = ViewBindings.findChildViewById(view, id);
            if (button == null) break missingId;
            id = ResourceIds2.scrollFormContainer;
            ConstraintLayout container = ViewBindings.findChildViewById(view, id);
            if (container == null) break missingId;
            id = ResourceIds2.scrollFormTitle;
            TextView title = ViewBindings.findChildViewById(view, id);
            if (title == null) break missingId;
            id = ResourceIds2.scrollFormSubtitle;
            TextView subtitle = ViewBindings.findChildViewById(view, id);
            if (subtitle == null) break missingId;
            id = ResourceIds2.scrollFormStartGuideline;
            Guideline startGuideline = ViewBindings.findChildViewById(view, id);
            if (startGuideline == null) break missingId;
            id = ResourceIds2.scrollFormEndGuideline;
            Guideline endGuideline = ViewBindings.findChildViewById(view, id);
            if (endGuideline == null) break missingId;
            id = ResourceIds2.scrollFormFooter;
            TextView footer = ViewBindings.findChildViewById(view, id);
            if (footer == null) break missingId;
            // This cast succeeds only if the root is a ScrollView.
            return new ScrollFormBinding2((ScrollView) view,
                    button, container, title, subtitle,
                    startGuideline, endGuideline, footer);
        }
        throw new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(id));
    }

    public static ScrollFormBinding2 inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {

        // The parent is passed only to supply layout parameters. attachToParent false keeps the
        // inflater from adding the view itself.
        View root = inflater.inflate(
                PrimaryResIds.scrollFormLayout, parent, false);

        // Adding the view here rather than inside inflate means bind always receives the inflated
        // root, not the parent that an attaching inflate would return.
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @Override
    public ScrollView getRoot() {
        return root;
    }
}
