package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

/**
 * Holds the views of the media card layout, found once in bind.
 */
public final class MediaCardBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final MaterialCardView cardView;

    @NonNull public final ImageView coverImage;

    @NonNull public final TextView titleText;

    @NonNull public final TextView subtitleText;

    @NonNull public final ProgressBar progressBar;

    @NonNull public final TextView durationText;

    private MediaCardBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialCardView cardView, @NonNull ImageView coverImage,
            @NonNull TextView titleText, @NonNull TextView subtitleText,
            @NonNull ProgressBar progressBar, @NonNull TextView durationText) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.coverImage = coverImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.progressBar = progressBar;
        this.durationText = durationText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching first and adds the view afterwards, so parent must not be null
     * when attachToParent is true.
     */
    @NonNull
    public static MediaCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(PrimaryResIds.mediaCardLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first required view that is missing; the root must be
     * a ConstraintLayout.
     */
    @NonNull
    public static MediaCardBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Each lookup sets id first, so after a break it names the exact view that was not
            // found.
            id = ResourceIds2.mediaCardView;
            MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = ResourceIds2.mediaCoverImage;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = ResourceIds2.mediaTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds2.mediaSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIds2.mediaProgressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = ResourceIds2.mediaDurationText;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            // The root cast runs only after every child was found, so a missing view is reported
            // before a wrong root type.
            return new MediaCardBinding((ConstraintLayout) rootView, cardView, coverImage,
                    titleText, subtitleText, progressBar, durationText);
        }
        // The resource name is looked up only on failure, from the id of the view that was not
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
