/*
 * Binds an already inflated layout, rooted in a ConstraintLayout, to seven child views: two text
 * views, a RecyclerView and four plain views. It offers only bind and no inflate method, so
 * callers inflate the layout themselves and pass its root in. bind resolves each child in order.
 * It either returns a complete binding or throws, naming the first ID that was not found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds2;

public final class RecyclerListBinding2 implements ViewBinding {

    private final ConstraintLayout root;

    public final TextView guideToolbarDayIcon;
    public final View guideToolbarDrawerBlur;
    public final RecyclerView guideToolbarDrawerRecycler;
    public final View guideToolbarDrawerRecyclerElevation;
    public final View guideToolbarElevation;
    public final View footerDivider;
    public final TextView guideToolbarHourIcon;

    /**
     * The sixth argument is stored in guideToolbarElevation; bind passes the view found under recyclerListPanel
     * there.
     */
    private RecyclerListBinding2(
            ConstraintLayout root,
            TextView title,
            View divider,
            RecyclerView list,
            View separator,
            View actionsDivider,
            View footerDivider,
            TextView footer) {
        this.root = root;
        this.guideToolbarDayIcon = title;
        this.guideToolbarDrawerBlur = divider;
        this.guideToolbarDrawerRecycler = list;
        this.guideToolbarDrawerRecyclerElevation = separator;
        this.guideToolbarElevation = actionsDivider;
        this.footerDivider = footerDivider;
        this.guideToolbarHourIcon = footer;
    }

    /**
     * Lookups run in this order: title, divider, recycler, separator, panel, footer divider,
     * footer. The first null stops the chain with id set to that child's ID. For a missing
     * separator, the message names ResourceIds2.recyclerListSeparator even if later children are
     * also absent.
     */
    public static RecyclerListBinding2 bind(View view) {

        int id;

        missingId: {
            id = ResourceIds2.recyclerListTitle;
            TextView title = ViewBindings.findChildViewById(view, id);
            if (title == null) {
                break missingId;
            }

            id = ResourceIds2.recyclerListDivider;
            View divider = ViewBindings.findChildViewById(view, id);
            if (divider == null) {
                break missingId;
            }

            id = ResourceIds2.recyclerListRecycler;
            RecyclerView list = ViewBindings.findChildViewById(view, id);
            if (list == null) {
                break missingId;
            }

            id = ResourceIds2.recyclerListSeparator;
            View separator = ViewBindings.findChildViewById(view, id);
            if (separator == null) {
                break missingId;
            }

            id = ResourceIds2.recyclerListPanel;
            // The panel is only checked as a plain View; no nested binding is built from it.
            View panel = ViewBindings.findChildViewById(view, id);
            if (panel == null) {
                break missingId;
            }

            id = ResourceIds2.recyclerListFooterDivider;
            View footerDivider = ViewBindings.findChildViewById(view, id);
            if (footerDivider == null) {
                break missingId;
            }

            id = ResourceIds2.recyclerListFooter;
            TextView footer = ViewBindings.findChildViewById(view, id);
            if (footer == null) {
                break missingId;
            }

            // The title lands in guideToolbarDayIcon and the footer text view in
            // guideToolbarHourIcon. The root cast throws ClassCastException unless the root is a
            // ConstraintLayout.
            return new RecyclerListBinding2(
                    (ConstraintLayout) view, title, divider, list,
                    separator, panel, footerDivider, footer);
        }
        // getResourceName throws Resources.NotFoundException instead if id is not a valid resource
        // ID, and that exception replaces this NullPointerException.
        throw new NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(id));
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
