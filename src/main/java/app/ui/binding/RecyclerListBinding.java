/*
 * Binds a list layout with a header image, two guidelines and a RecyclerView under a
 * ConstraintLayout root, which the binding also exposes as contentLayout. inflate creates the tree
 * and optionally attaches it before bind runs. bind finds the four children in order and throws a
 * NullPointerException naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class RecyclerListBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    /**
     * Same object as the root returned by getRoot, not a separate child.
     */
    @NonNull public final ConstraintLayout contentLayout;

    @NonNull public final ImageView headerImage;

    @NonNull public final Guideline startGuide;

    @NonNull public final Guideline endGuide;

    @NonNull public final RecyclerView itemList;

    private RecyclerListBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout contentLayout, @NonNull ImageView headerImage,
            @NonNull Guideline startGuide, @NonNull Guideline endGuide,
            @NonNull RecyclerView itemList) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.headerImage = headerImage;
        this.startGuide = startGuide;
        this.endGuide = endGuide;
        this.itemList = itemList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null, since addView is called on it; when
        // false, parent only shapes the layout parameters and the caller attaches the root.
        View root = inflater.inflate(PrimaryResIds.recyclerListLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerListBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // The root itself serves as contentLayout, so no id lookup can fail here; a root of
            // the wrong class fails at this cast with a ClassCastException before any child is
            // searched.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = ResourceIds2.recyclerHeaderImage;
            ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
            if (headerImage == null) {
                break missingId;
            }

            id = ResourceIds2.recyclerStartGuide;
            Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
            if (startGuide == null) {
                break missingId;
            }

            id = ResourceIds2.recyclerEndGuide;
            Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
            if (endGuide == null) {
                break missingId;
            }

            // The list is looked up last, so with it and the header both absent the message names
            // recyclerHeaderImage.
            id = ResourceIds2.recyclerItemList;
            RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            return new RecyclerListBinding((ConstraintLayout) rootView, contentLayout, headerImage,
                    startGuide, endGuide, itemList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
