/*
 * Binds a layout with a single HighlightView child under a ConstraintLayout root. inflate builds
 * the view tree and then defers to bind, which fails with a NullPointerException naming the
 * resource when the child is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenia.rmcbfmplay.app.animation.highlight.HighlightView;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class HighlightBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final HighlightView highlightView;

    private HighlightBinding(@NonNull ConstraintLayout rootView,
            @NonNull HighlightView highlightView) {
        this.rootView = rootView;
        this.highlightView = highlightView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HighlightBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets a non-null parent supply layout parameters,
        // while attaching is left to the next step; parent must be non-null whenever
        // attachToParent is true, since addView is called on it.
        View root = inflater.inflate(PrimaryResIds.highlightLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HighlightBinding bind(@NonNull View rootView) {
        int id = ResourceIds2.highlightView;
        HighlightView highlightView = ViewBindings.findChildViewById(rootView, id);
        if (highlightView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new HighlightBinding((ConstraintLayout) rootView, highlightView);
    }
}
