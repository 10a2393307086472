/*
 * Binds the thumbnail_card layout, a card and an image inside a ConstraintLayout root. inflate
 * builds it without attaching, optionally adds it to the parent and calls bind. bind requires both
 * children, checking the card first, and throws a NullPointerException with the resource name of
 * the first one missing.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.R;
import com.google.android.material.card.MaterialCardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ThumbnailCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialCardView thumbnailThematic11Card;

  /**
   * Same view as rootView, taken from the cast root.
   */
  public final ConstraintLayout thumbnailCardContentLayout;

  /**
   * Bound to R.id.thumbnail_card_thumbnail, the second and last id bind checks.
   */
  public final ImageView thumbnailThematic11Image;

  private ThumbnailCardBinding(ConstraintLayout rootView,
      MaterialCardView thumbnailThematic11Card,
      ConstraintLayout thumbnailCardContentLayout,
      ImageView thumbnailThematic11Image) {
    this.rootView = rootView;
    this.thumbnailThematic11Card = thumbnailThematic11Card;
    this.thumbnailCardContentLayout = thumbnailCardContentLayout;
    this.thumbnailThematic11Image = thumbnailThematic11Image;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ThumbnailCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With false the inflater does not attach; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.thumbnail_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ThumbnailCardBinding bind(View rootView) {
    // A missing required view leaves the block and reports its id.
    int id;
    missingId: {
      id = R.id.thumbnail_card_card;
      MaterialCardView thumbnailThematic11Card = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailThematic11Card == null) {
        break missingId;
      }

      // Cast, not looked up: the root layout itself must be a ConstraintLayout or bind throws
      // ClassCastException.
      ConstraintLayout thumbnailCardContentLayout = (ConstraintLayout) rootView;

      id = R.id.thumbnail_card_thumbnail;
      ImageView thumbnailThematic11Image = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailThematic11Image == null) {
        break missingId;
      }

      return new ThumbnailCardBinding((ConstraintLayout) rootView, thumbnailThematic11Card,
          thumbnailCardContentLayout, thumbnailThematic11Image);
    }
    // id holds the value set just before the failing check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
