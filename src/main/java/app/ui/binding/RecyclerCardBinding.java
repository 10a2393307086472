/*
 * Binds a ConstraintLayout-rooted card that contains an inner container, an icon, three text views
 * and a RecyclerView. inflate inflates PrimaryResIds.recyclerCardLayout and passes the root to
 * bind. bind resolves the six children in declaration order and builds the binding only if none is
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

/**
 * Card with recycler binding
 */
public final class RecyclerCardBinding implements ViewBinding {

    private final ConstraintLayout root;

    public final ConstraintLayout container;
    public final ImageView guideChannelItemLogo;
    public final TextView guideChannelItemName;
    public final TextView guideChannelItemNoData;
    public final RecyclerView guideChannelItemPrograms;
    public final TextView guideChannelItemProgress;

    /**
     * Arguments map by position: icon to guideChannelItemLogo, title to guideChannelItemName,
     * subtitle to guideChannelItemNoData, list to guideChannelItemPrograms and footer to
     * guideChannelItemProgress.
     */
    private RecyclerCardBinding(
            ConstraintLayout root,
            ConstraintLayout container,
            ImageView icon,
            TextView title,
            TextView subtitle,
            RecyclerView list,
            TextView footer) {
        this.root = root;
        this.container = container;
        this.guideChannelItemLogo = icon;
        this.guideChannelItemName = title;
        this.guideChannelItemNoData = subtitle;
        this.guideChannelItemPrograms = list;
        this.guideChannelItemProgress = footer;
    }

    /**
     * The container is searched for among the root's children, so it is a separate view from the
     * root even though both are ConstraintLayouts. If only the footer is absent, five lookups
     * succeed and id ends as ResourceIds2.recyclerCardFooter. The exception then reports that
     * resource name.
     */
    public static RecyclerCardBinding bind(View view) {

        int id;

        missingId: {
            id = ResourceIds2.recyclerCardContainer;
            ConstraintLayout container = ViewBindings.findChildViewById(view, id);
            if (container == null) break missingId;

            id = ResourceIds2.recyclerCardIcon;
            ImageView icon = ViewBindings.findChildViewById(view, id);
            if (icon == null) break missingId;

            id = ResourceIds2.recyclerCardTitle;
            TextView title = ViewBindings.findChildViewById(view, id);
            if (title == null) break missingId;

            id = ResourceIds2.recyclerCardSubtitle;
            TextView subtitle = ViewBindings.findChildViewById(view, id);
            if (subtitle == null) break missingId;

            id = ResourceIds2.recyclerCardList;
            RecyclerView list = ViewBindings.findChildViewById(view, id);
            if (list == null) break missingId;

            id = ResourceIds2.recyclerCardFooter;
            TextView footer = ViewBindings.findChildViewById(view, id);
            if (footer == null) break missingId;

            return new RecyclerCardBinding((ConstraintLayout) view,
                    container, icon, title, subtitle, list, footer);
        }
        throw new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(id));
    }

    public static RecyclerCardBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {

        // Passing the parent with attach set to false gives the root the parent's layout
        // parameters and leaves attachment to the flag below. The call therefore returns the
        // inflated root, which is what bind needs.
        View root = inflater.inflate(
                PrimaryResIds.recyclerCardLayout, parent, false);

        // A true flag with a null parent fails here in addView.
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
