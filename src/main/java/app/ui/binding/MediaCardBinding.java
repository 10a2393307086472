/*
 * Gives typed access to six views of a media card layout under a ConstraintLayout root. inflate
 * creates the tree from mediaCardLayout and, when asked, adds it to the parent; bind then finds
 * each child by id in a fixed order and passes them to the private constructor. The first child
 * that cannot be found stops binding with a NullPointerException carrying its resource name, so a
 * returned instance always has every field set.
 */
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

public final class MediaCardBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    /**
     * Found under mediaCardView.
     */
    @NonNull public final MaterialCardView animationHighlightBannerCard;

    /**
     * Found under mediaCoverImage.
     */
    @NonNull public final ImageView animationHighlightBannerImage;

    /**
     * Found under mediaTitleText.
     */
    @NonNull public final TextView animationHighlightBannerImageTitle;

    /**
     * Found under mediaSubtitleText.
     */
    @NonNull public final TextView animationHighlightBannerMessage;

    /**
     * Found under mediaProgressBar.
     */
    @NonNull public final ProgressBar animationHighlightBannerProgress;

    /**
     * Found under mediaDurationText, not under mediaTitleText.
     */
    @NonNull public final TextView animationHighlightBannerTitle;

    private MediaCardBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialCardView animationHighlightBannerCard, @NonNull ImageView animationHighlightBannerImage,
            @NonNull TextView animationHighlightBannerImageTitle, @NonNull TextView animationHighlightBannerMessage,
            @NonNull ProgressBar animationHighlightBannerProgress, @NonNull TextView animationHighlightBannerTitle) {
        this.rootView = rootView;
        this.animationHighlightBannerCard = animationHighlightBannerCard;
        this.animationHighlightBannerImage = animationHighlightBannerImage;
        this.animationHighlightBannerImageTitle = animationHighlightBannerImageTitle;
        this.animationHighlightBannerMessage = animationHighlightBannerMessage;
        this.animationHighlightBannerProgress = animationHighlightBannerProgress;
        this.animationHighlightBannerTitle = animationHighlightBannerTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MediaCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached lets parent shape the layout parameters. With attachToParent true
        // the parent must be non-null, as addView is called on it, and the view is added before
        // bind runs, so a failed bind still leaves it in the parent.
        View root = inflater.inflate(PrimaryResIds.mediaCardLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MediaCardBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each lookup writes id before searching, so a break carries the id of that search; e.g. a
        // missing progress bar leaves mediaProgressBar for the message below.
        missingId: {
            id = ResourceIds2.mediaCardView;
            MaterialCardView animationHighlightBannerCard = ViewBindings.findChildViewById(rootView, id);
            if (animationHighlightBannerCard == null) {
                break missingId;
            }

            id = ResourceIds2.mediaCoverImage;
            ImageView animationHighlightBannerImage = ViewBindings.findChildViewById(rootView, id);
            if (animationHighlightBannerImage == null) {
                break missingId;
            }

            id = ResourceIds2.mediaTitleText;
            TextView animationHighlightBannerImageTitle = ViewBindings.findChildViewById(rootView, id);
            if (animationHighlightBannerImageTitle == null) {
                break missingId;
            }

            id = ResourceIds2.mediaSubtitleText;
            TextView animationHighlightBannerMessage = ViewBindings.findChildViewById(rootView, id);
            if (animationHighlightBannerMessage == null) {
                break missingId;
            }

            id = ResourceIds2.mediaProgressBar;
            ProgressBar animationHighlightBannerProgress = ViewBindings.findChildViewById(rootView, id);
            if (animationHighlightBannerProgress == null) {
                break missingId;
            }

            id = ResourceIds2.mediaDurationText;
            TextView animationHighlightBannerTitle = ViewBindings.findChildViewById(rootView, id);
            if (animationHighlightBannerTitle == null) {
                break missingId;
            }

            // The cast fixes the root type; a root of any other class fails here with a
            // ClassCastException after all six children were found.
            return new MediaCardBinding((ConstraintLayout) rootView, animationHighlightBannerCard, animationHighlightBannerImage,
                    animationHighlightBannerImageTitle, animationHighlightBannerMessage, animationHighlightBannerProgress, animationHighlightBannerTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
