/*
 * Binds a layout whose root is a ScrollView holding a content ConstraintLayout, two guidelines,
 * title and message text views, and confirm and cancel buttons. inflate builds
 * PrimaryResIds.scrollDialogLayout and passes it to bind. bind looks up the seven required
 * children in order, stops at the first null and throws a NullPointerException naming that id. The
 * root is exposed twice, privately as rootScroll for getRoot and publicly as bodyScroll, and both
 * refer to the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollDialogBinding implements ViewBinding {
    /**
     * Backs getRoot; bind passes rootView cast to ScrollView here, and passes the same object
     * again as bodyScroll.
     */
    @NonNull
    private final ScrollView rootScroll;

    /**
     * The first view bind looks up, under ResourceIds2.scrollDialogConfirmButton, so its absence
     * is reported before that of any other view.
     */
    @NonNull
    public final Button confirmButton;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final Guideline startGuideline;

    @NonNull
    public final Guideline endGuideline;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView messageText;

    /** The root scroll view itself. */
    @NonNull
    public final ScrollView bodyScroll;

    /**
     * Looked up last, under ResourceIds2.scrollDialogCancelButton, after the root has already been
     * cast.
     */
    @NonNull
    public final Button cancelButton;

    /**
     * rootScroll and bodyScroll arrive from bind as the same instance; the constructor neither
     * checks nor depends on that.
     */
    private ScrollDialogBinding(
        @NonNull ScrollView rootScroll,
        @NonNull Button confirmButton,
        @NonNull ConstraintLayout contentLayout,
        @NonNull Guideline startGuideline,
        @NonNull Guideline endGuideline,
        @NonNull TextView titleText,
        @NonNull TextView messageText,
        @NonNull ScrollView bodyScroll,
        @NonNull Button cancelButton) {
        this.rootScroll = rootScroll;
        this.confirmButton = confirmButton;
        this.contentLayout = contentLayout;
        this.startGuideline = startGuideline;
        this.endGuideline = endGuideline;
        this.titleText = titleText;
        this.messageText = messageText;
        this.bodyScroll = bodyScroll;
        this.cancelButton = cancelButton;
    }

    @NonNull
    public static ScrollDialogBinding bind(@NonNull View rootView) {
        // The lookups run confirm button, content layout, both guidelines, title, message, then
        // cancel button, and the first null decides which id the error names.
        int id = ResourceIds2.scrollDialogConfirmButton;
        Button confirmButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (confirmButton != null) {
            id = ResourceIds2.scrollDialogContentLayout;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout != null) {
                id = ResourceIds2.scrollDialogStartGuideline;
                Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                if (startGuideline != null) {
                    id = ResourceIds2.scrollDialogEndGuideline;
                    Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                    if (endGuideline != null) {
                        id = ResourceIds2.scrollDialogTitleText;
                        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (titleText != null) {
                            id = ResourceIds2.scrollDialogMessageText;
                            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (messageText != null) {
                                // The root is cast here, before the cancel lookup, so a root that
                                // is not a ScrollView throws ClassCastException even when the
                                // cancel button is also missing.
                                ScrollView bodyScroll = (ScrollView) rootView;
                                id = ResourceIds2.scrollDialogCancelButton;
                                Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
                                if (cancelButton != null) {
                                    // The first argument repeats the cast of rootView and yields
                                    // the same object as bodyScroll.
                                    return new ScrollDialogBinding(
                                        (ScrollView) rootView,
                                        confirmButton,
                                        contentLayout,
                                        startGuideline,
                                        endGuideline,
                                        titleText,
                                        messageText,
                                        bodyScroll,
                                        cancelButton);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when a lookup returned null, and id then holds that lookup's id. For example,
        // with the confirm button present but no content layout, id is
        // ResourceIds2.scrollDialogContentLayout when the message is built.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ScrollDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false and attaches by hand, so bind always gets the inflated
        // ScrollView and not the parent; attachToParent true with a null parent fails at addView.
        View rootView = inflater.inflate(PrimaryResIds.scrollDialogLayout, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootScroll;
    }
}
