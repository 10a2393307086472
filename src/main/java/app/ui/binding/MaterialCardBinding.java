/*
 * Binds a card layout, rooted in a ConstraintLayout, to ten typed child references: a
 * MaterialCardView, text fields, a progress bar, an image and a divider view. inflate builds the
 * layout from PrimaryResIds.materialCardLayout and hands the root to bind. bind resolves each
 * child by its ResourceIds2 ID in a fixed order and builds the immutable binding only when all ten
 * are found. getRoot returns the same root view that was bound.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

/**
 * Material card view binding.
 */
public final class MaterialCardBinding implements ViewBinding {

    private final ConstraintLayout root;

    public final MaterialCardView card;
    public final TextView title;
    public final ProgressBar guideChannelProgramItemProgress;
    public final TextView status;
    public final ImageView image;
    public final TextView description;
    public final TextView date;
    public final TextView amount;
    public final TextView guideChannelProgramItemLiveIndicator;
    public final View divider;

    /**
     * Parameter order matches the order in which bind resolves children. The progress argument is
     * stored in guideChannelProgramItemProgress and the note argument in
     * guideChannelProgramItemLiveIndicator.
     */
    private MaterialCardBinding(
            ConstraintLayout root,
            MaterialCardView card,
            TextView title,
            ProgressBar progress,
            TextView status,
            ImageView image,
            TextView description,
            TextView date,
            TextView amount,
            TextView note,
            View divider) {
        this.root = root;
        this.card = card;
        this.title = title;
        this.guideChannelProgramItemProgress = progress;
        this.status = status;
        this.image = image;
        this.description = description;
        this.date = date;
        this.amount = amount;
        this.guideChannelProgramItemLiveIndicator = note;
        this.divider = divider;
    }

    /**
     * Each lookup reassigns id before searching, so a failed lookup leaves id pointing at the
     * missing child. For example, if the card and title exist but the progress bar does not, the
     * block exits with id equal to ResourceIds2.materialCardProgress and the exception names that
     * resource. Later children are never searched.
     */
    public static MaterialCardBinding bind(View view) {

        int id;

        missingId: {
            id = ResourceIds2.materialCardCard;
            MaterialCardView card = ViewBindings.findChildViewById(view, id);
            if (card == null) break missingId;

            id = ResourceIds2.materialCardTitle;
            TextView title = ViewBindings.findChildViewById(view, id);
            if (title == null) break missingId;

            id = ResourceIds2.materialCardProgress;
            ProgressBar progress = ViewBindings.findChildViewById(view, id);
            if (progress == null) break missingId;

            id = ResourceIds2.materialCardStatus;
            TextView status = ViewBindings.findChildViewById(view, id);
            if (status == null) break missingId;

            id = ResourceIds2.materialCardImage;
            ImageView image = ViewBindings.findChildViewById(view, id);
            if (image == null) break missingId;

            id = ResourceIds2.materialCardDescription;
            TextView description = ViewBindings.findChildViewById(view, id);
            if (description == null) break missingId;

            id = ResourceIds2.materialCardDate;
            TextView date = ViewBindings.findChildViewById(view, id);
            if (date == null) break missingId;

            id = ResourceIds2.materialCardAmount;
            TextView amount = ViewBindings.findChildViewById(view, id);
            if (amount == null) break missingId;

            id = ResourceIds2.materialCardNote;
            TextView note = ViewBindings.findChildViewById(view, id);
            if (note == null) break missingId;

            id = ResourceIds2.materialCardDivider;
            View divider = ViewBindings.findChildViewById(view, id);
            if (divider == null) break missingId;

            // Reached only when every lookup returned non-null. The cast to ConstraintLayout
            // throws ClassCastException if the bound root is another view type.
            return new MaterialCardBinding((ConstraintLayout) view,
                    card, title, progress, status,
                    image, description, date, amount,
                    note, divider);
        }
        throw new NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(id));
    }

    public static MaterialCardBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {

        // Passing the parent with attach set to false lets the parent supply layout parameters
        // without adding the view. Any requested attachment happens separately below.
        View root = inflater.inflate(
                PrimaryResIds.materialCardLayout, parent, false);

        // When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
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
