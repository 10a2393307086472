/*
 * Binds a ConstraintLayout-rooted layout to a title, a subtitle and a separator view. inflate
 * inflates PrimaryResIds.textPairLayout and passes the root to bind. bind resolves the three
 * children in order and throws, naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class TextPairBinding implements ViewBinding {

    private final ConstraintLayout root;

    public final TextView developerModeTitle;
    public final TextView developerModeSubtitle;
    public final View developerModeTitleSeparator;

    /**
     * title, subtitle and divider are stored in developerModeTitle, developerModeSubtitle and
     * developerModeTitleSeparator respectively.
     */
    private TextPairBinding(
            ConstraintLayout root, TextView title,
            TextView subtitle, View divider) {
        this.root = root;
        this.developerModeTitle = title;
        this.developerModeSubtitle = subtitle;
        this.developerModeTitleSeparator = divider;
    }

    /**
     * The separator is typed as a plain View, so any view class under ResourceIds2.textPairDivider
     * satisfies the lookup. If the subtitle is missing, id is ResourceIds2.textPairSubtitle at the
     * throw.
     */
    public static TextPairBinding bind(View view) {

        int id;

        missingId: {
            id = ResourceIds2.textPairTitle;
            TextView title = ViewBindings.findChildViewById(view, id);
            if (title == null) break missingId;

            id = ResourceIds2.textPairSubtitle;
            TextView subtitle = ViewBindings.findChildViewById(view, id);
            if (subtitle == null) break missingId;

            id = ResourceIds2.textPairDivider;
            View divider = ViewBindings.findChildViewById(view, id);
            if (divider == null) break missingId;

            return new TextPairBinding((ConstraintLayout) view,
                    title, subtitle, divider);
        }

        throw new NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(id));
    }

    public static TextPairBinding inflate(LayoutInflater inflater,
                                          ViewGroup parent,
                                          boolean attachToParent) {

        // The parent supplies layout parameters only. Keeping attach false here makes the call
        // return the inflated root for bind.
        View root = inflater.inflate(
                PrimaryResIds.textPairLayout, parent, false);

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
