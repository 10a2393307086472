/*
 * Binds the spaced_outlined_card layout, which holds an OutlinedTextView and two Space views
 * besides the card, image and title. inflate creates the tree without attaching it, optionally
 * adds it to the parent and calls bind. bind looks up six children, outlined text first, and stops
 * at the first absent one, throwing a NullPointerException that carries its resource name. The
 * root is cast to ConstraintLayout and kept both as rootView and as
 * spacedOutlinedCardContentLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.R;
import com.google.android.material.card.MaterialCardView;
import com.beltenia.rmcbfmplay.core.app.animation.viewholder.OutlinedTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SpacedOutlinedCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialCardView thumbnailTopProgramsCard;

  public final ConstraintLayout spacedOutlinedCardContentLayout;

  public final ImageView thumbnailTopProgramsImage;

  /**
   * Bound to R.id.spaced_outlined_card_outlined_text, the first view bind checks, so it is the one
   * reported when several are absent.
   */
  public final OutlinedTextView thumbnailTopProgramsBottomNumber;

  /**
   * The two Space fields are required too, even though they only provide spacing; removing either
   * from the layout makes bind throw.
   */
  public final Space spacedOutlinedCardSpaceEnd;

  public final Space spacedOutlinedCardSpaceStart;

  public final TextView thumbnailTopProgramsTitle;

  /**
   * Parameters arrive in a different order from the field declarations, with the bottom number
   * before the card, so bind's argument list has to follow this signature.
   */
  private SpacedOutlinedCardBinding(ConstraintLayout rootView,
      OutlinedTextView thumbnailTopProgramsBottomNumber,
      MaterialCardView thumbnailTopProgramsCard,
      Space spacedOutlinedCardSpaceStart,
      ConstraintLayout spacedOutlinedCardContentLayout,
      Space spacedOutlinedCardSpaceEnd, ImageView thumbnailTopProgramsImage,
      TextView thumbnailTopProgramsTitle) {
    this.rootView = rootView;
    this.thumbnailTopProgramsCard = thumbnailTopProgramsCard;
    this.spacedOutlinedCardContentLayout = spacedOutlinedCardContentLayout;
    this.thumbnailTopProgramsImage = thumbnailTopProgramsImage;
    this.thumbnailTopProgramsBottomNumber = thumbnailTopProgramsBottomNumber;
    this.spacedOutlinedCardSpaceEnd = spacedOutlinedCardSpaceEnd;
    this.spacedOutlinedCardSpaceStart = spacedOutlinedCardSpaceStart;
    this.thumbnailTopProgramsTitle = thumbnailTopProgramsTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SpacedOutlinedCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; when attachToParent is true, parent must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.spaced_outlined_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SpacedOutlinedCardBinding bind(View rootView) {
    // A missing required view leaves the block and reports its id.
    int id;
    missingId: {
      id = R.id.spaced_outlined_card_outlined_text;
      OutlinedTextView thumbnailTopProgramsBottomNumber = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailTopProgramsBottomNumber == null) {
        break missingId;
      }

      id = R.id.spaced_outlined_card_card;
      MaterialCardView thumbnailTopProgramsCard = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailTopProgramsCard == null) {
        break missingId;
      }

      id = R.id.spaced_outlined_card_space_start;
      Space spacedOutlinedCardSpaceStart = ViewBindings.findChildViewById(rootView, id);
      if (spacedOutlinedCardSpaceStart == null) {
        break missingId;
      }

      // The root layout itself, cast rather than searched for; this cast and the one in the
      // constructor call both fail if the root is another type.
      ConstraintLayout spacedOutlinedCardContentLayout = (ConstraintLayout) rootView;

      id = R.id.spaced_outlined_card_space_end;
      Space spacedOutlinedCardSpaceEnd = ViewBindings.findChildViewById(rootView, id);
      if (spacedOutlinedCardSpaceEnd == null) {
        break missingId;
      }

      id = R.id.spaced_outlined_card_image;
      ImageView thumbnailTopProgramsImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailTopProgramsImage == null) {
        break missingId;
      }

      id = R.id.spaced_outlined_card_text;
      // Bound to R.id.spaced_outlined_card_text and typed as plain TextView.
      TextView thumbnailTopProgramsTitle = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailTopProgramsTitle == null) {
        break missingId;
      }

      return new SpacedOutlinedCardBinding((ConstraintLayout) rootView,
          thumbnailTopProgramsBottomNumber, thumbnailTopProgramsCard, spacedOutlinedCardSpaceStart,
          spacedOutlinedCardContentLayout, spacedOutlinedCardSpaceEnd, thumbnailTopProgramsImage,
          thumbnailTopProgramsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
