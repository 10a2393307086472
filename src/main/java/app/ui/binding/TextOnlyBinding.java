/*
 * Binds PrimaryResIds.textOnlyLayout, whose root is itself a TextView, so bind does no child
 * lookup and both getRoot and textView give that one view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.PrimaryResIds;
import androidx.viewbinding.ViewBinding;

public final class TextOnlyBinding implements ViewBinding {
    @NonNull
    private final TextView rootText;

    /** The root text view itself. */
    @NonNull
    public final TextView textView;

    private TextOnlyBinding(
        @NonNull TextView rootText,
        @NonNull TextView textView) {
        this.rootText = rootText;
        this.textView = textView;
    }

    @NonNull
    public static TextOnlyBinding bind(@NonNull View rootView) {
        // Checks rootView for null at run time in spite of the annotation, and throws a
        // NullPointerException whose message is rootView.
        if (rootView != null) {
            // A root that is not a TextView fails this cast with ClassCastException.
            TextView textView = (TextView) rootView;
            return new TextOnlyBinding(textView, textView);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static TextOnlyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view the TextView and not the parent; attaching to
        // a null parent fails at addView.
        View rootView = inflater.inflate(PrimaryResIds.textOnlyLayout, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootText;
    }
}
