/*
 * Binds a ScrollView-rooted layout to an inner ConstraintLayout, two text views and a start and
 * end guideline. inflate builds the view from PrimaryResIds.scrollGuidelineLayout and passes its
 * root to bind. bind resolves the five children in order and throws on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class ScrollGuidelineBinding implements ViewBinding {

    private final ScrollView root;

    public final ConstraintLayout faqCastConstraintLayout;
    public final TextView title;
    public final Guideline startGuideline;
    public final Guideline endGuideline;
    public final TextView footer;

    /**
     * The container argument is stored in faqCastConstraintLayout; the remaining arguments map to
     * the fields with matching names.
     */
    private ScrollGuidelineBinding(
            ScrollView root,
            ConstraintLayout container,
            TextView title,
            Guideline startGuideline,
            Guideline endGuideline,
            TextView footer) {
        this.root = root;
        this.faqCastConstraintLayout = container;
        this.title = title;
        this.startGuideline = startGuideline;
        this.endGuideline = endGuideline;
        this.footer = footer;
    }

    /**
     * Lookups run in this order: container, title, start, end, footer. With the title missing, id
     * equals ResourceIds2.scrollGuidelineTitle at the throw, and the guidelines are never
     * searched.
     */
    public static ScrollGuidelineBinding bind(View view) {
        int id;

        missingId: {
            id = ResourceIds2.scrollGuidelineContainer;
            ConstraintLayout container = ViewBindings.findChildViewById(view, id);
            if (container == null) break missingId;

            id = ResourceIds2.scrollGuidelineTitle;
            TextView title = ViewBindings.findChildViewById(view, id);
            if (title == null) break missingId;

            id = ResourceIds2.scrollGuidelineStart;
            Guideline startGuideline = ViewBindings.findChildViewById(view, id);
            if (startGuideline == null) break missingId;

            id = ResourceIds2.scrollGuidelineEnd;
            Guideline endGuideline = ViewBindings.findChildViewById(view, id);
            if (endGuideline == null) break missingId;

            id = ResourceIds2.scrollGuidelineFooter;
            TextView footer = ViewBindings.findChildViewById(view, id);
            if (footer == null) break missingId;

            // This cast requires the root to be a ScrollView.
            return new ScrollGuidelineBinding((ScrollView) view,
                    container, title, startGuideline, endGuideline, footer);
        }
        throw new NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(id));
    }

    public static ScrollGuidelineBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {

        // Inflating without attaching keeps the returned view as the layout root, which is what
        // bind needs. If the inflater did the attaching, it would return the parent instead.
        View root = inflater.inflate(PrimaryResIds.scrollGuidelineLayout, parent, false);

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
