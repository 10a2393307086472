/*
 * Exposes seven views of a player controls layout held by a ConstraintLayout root, built only
 * through bind on a view that is already inflated. bind looks each child up by id in a fixed
 * order, reports the first absent one as a NullPointerException with its resource name, and
 * otherwise passes all seven to the private constructor. Two views are stored under names other
 * than their ids, so callers must go by the mapping in the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds2;

public final class PlayerControlsBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    /**
     * Typed as AppCompatImageView, so the view under playerIconImage must be of that class or a
     * subclass, or the assignment from the generic lookup fails with a ClassCastException.
     */
    @NonNull public final AppCompatImageView iconImage;

    @NonNull public final Button actionButton;

    @NonNull public final TextView titleText;

    /**
     * Holds the view found under playerSubtitleText.
     */
    @NonNull public final TextView messageText;

    /**
     * Holds the view found under playerTimeText.
     */
    @NonNull public final TextView actionText;

    @NonNull public final TextView durationText;

    /**
     * Typed only as View, so a widget of any class under playerDivider passes the lookup.
     */
    @NonNull public final View divider;

    private PlayerControlsBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView iconImage, @NonNull Button actionButton,
            @NonNull TextView titleText, @NonNull TextView subtitleText,
            @NonNull TextView timeText, @NonNull TextView durationText, @NonNull View divider) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.messageText = subtitleText;
        this.actionText = timeText;
        this.durationText = durationText;
        this.divider = divider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayerControlsBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // The seven lookups run in this order: icon, action button, title, subtitle, time,
        // duration, divider; e.g. with the time text and divider both gone, the message names
        // playerTimeText.
        missingId: {
            id = ResourceIds2.playerIconImage;
            AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ResourceIds2.playerActionButton;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ResourceIds2.playerTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds2.playerSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIds2.playerTimeText;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = ResourceIds2.playerDurationText;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            id = ResourceIds2.playerDivider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // Argument order matches the constructor, where subtitleText lands in messageText and
            // timeText in actionText.
            return new PlayerControlsBinding((ConstraintLayout) rootView, iconImage, actionButton,
                    titleText, subtitleText, timeText, durationText, divider);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
