/*
 * Binds PrimaryResIds.recyclerListLayout3, whose ConstraintLayout root must hold a RecyclerView
 * under ResourceIds2.recyclerListView; bind checks that one child and throws a
 * NullPointerException naming the id if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerListBinding3 implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final RecyclerView listView;

    private RecyclerListBinding3(
        @NonNull ConstraintLayout rootLayout,
        @NonNull RecyclerView listView) {
        this.rootLayout = rootLayout;
        this.listView = listView;
    }

    @NonNull
    public static RecyclerListBinding3 bind(@NonNull View rootView) {
        int id = ResourceIds2.recyclerListView;
        RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        // With only one lookup, a null result can come only from this id, so the message is built
        // right away.
        if (listView == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The root is cast after the child is found, so a root that is not a ConstraintLayout
        // throws ClassCastException.
        return new RecyclerListBinding3((ConstraintLayout) rootView, listView);
    }

    @NonNull
    public static RecyclerListBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so the inflated view itself comes back for bind;
        // attachToParent true needs a non-null parent.
        View rootView = inflater.inflate(PrimaryResIds.recyclerListLayout3, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
