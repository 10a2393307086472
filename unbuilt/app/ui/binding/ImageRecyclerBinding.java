/*
 * Binds a ConstraintLayout-rooted layout to an icon, an image, a RecyclerView and three
 * guidelines, and exposes the root a second time as container. inflate inflates
 * PrimaryResIds.imageRecyclerLayout and delegates to bind. bind resolves the children in order and
 * throws on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class ImageRecyclerBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final ImageView icon;
    public final ConstraintLayout container;
    public final Guideline startGuideline;
    public final Guideline centerGuideline;
    public final Guideline endGuideline;
    public final ImageView image;
    public final RecyclerView list;

    /**
     * bind passes the same object as root and container, so both fields and getRoot refer to one
     * view.
     */
    private ImageRecyclerBinding(ConstraintLayout root,
                             ImageView icon,
                             ConstraintLayout container,
                             Guideline startGuideline,
                             Guideline centerGuideline,
                             Guideline endGuideline,
                             ImageView image,
                             RecyclerView list) {
        this.root = root;
        this.icon = icon;
        this.container = container;
        this.startGuideline = startGuideline;
        this.centerGuideline = centerGuideline;
        this.endGuideline = endGuideline;
        this.image = image;
        this.list = list;
    }

    /**
     * Six IDs are looked up, and the container is never searched for, so a layout without an inner
     * container still binds. For example, if only the center guideline is missing, id is
     * ResourceIds2.imageRecyclerCenterGuideline at the throw.
     */
    public static ImageRecyclerBinding bind(View view) {

        int id;

        missingId: {
            id = ResourceIds2.imageRecyclerIcon;
            ImageView icon = ViewBindings.findChildViewById(view, id);
            if (icon == null) break missingId;

            // The root view itself serves as the container.
            ConstraintLayout container = (ConstraintLayout) view;

            // By this point the root has already been cast. A root that is not a ConstraintLayout
            // but does contain the icon fails with ClassCastException before any guideline is
            // searched.
            id = ResourceIds2.imageRecyclerStartGuideline;
            Guideline startGuideline = ViewBindings.findChildViewById(view, id);
            if (startGuideline == null) break missingId;

            id = ResourceIds2.imageRecyclerCenterGuideline;
            Guideline centerGuideline = ViewBindings.findChildViewById(view, id);
            if (centerGuideline == null) { break missingId; }

            id = ResourceIds2.imageRecyclerEndGuideline;
            Guideline endGuideline = ViewBindings.findChildViewById(view, id);
            if (endGuideline == null) break missingId;

            id = ResourceIds2.imageRecyclerImage;
            ImageView image = ViewBindings.findChildViewById(view, id);
            if (image == null) break missingId;

            id = ResourceIds2.imageRecyclerList;
            RecyclerView list = ViewBindings.findChildViewById(view, id);
            if (list == null) break missingId;

            // Reached only after all six lookups succeed.
            return new ImageRecyclerBinding(container, icon, container,
                    startGuideline, centerGuideline, endGuideline,
                    image, list);
        }
        throw new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(id));
    }

    public static ImageRecyclerBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {

        // Inflating without attaching keeps the return value as the layout root, which bind needs
        // both as its cast target and as root.
        View root = inflater.inflate(
                PrimaryResIds.imageRecyclerLayout, parent, false);

        // A true flag requires a non-null parent, or addView throws NullPointerException.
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
