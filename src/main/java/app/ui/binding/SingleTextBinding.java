/*
 * Binds PrimaryResIds.singleTextLayout, a ConstraintLayout root with one required TextView under
 * ResourceIds2.singleTextMessageText, exposed as messageText; bind throws a NullPointerException
 * naming that id when the view is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SingleTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final TextView messageText;

    private SingleTextBinding(
        @NonNull ConstraintLayout rootLayout,
        @NonNull TextView messageText) {
        this.rootLayout = rootLayout;
        this.messageText = messageText;
    }

    @NonNull
    public static SingleTextBinding bind(@NonNull View rootView) {
        int id = ResourceIds2.singleTextMessageText;
        TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
        // With one lookup the failing id is already known, so the error is thrown in place.
        if (messageText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The root is cast after the lookup, so a wrong root type shows up as ClassCastException.
        return new SingleTextBinding((ConstraintLayout) rootView, messageText);
    }

    @NonNull
    public static SingleTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaches by hand after inflating, so bind gets the inflated root and not the parent;
        // attachToParent true needs a non-null parent.
        View rootView = inflater.inflate(PrimaryResIds.singleTextLayout, parent, false);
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
