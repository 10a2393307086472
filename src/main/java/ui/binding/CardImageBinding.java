/*
 * Holds typed references to the views of the card_image layout. inflate creates the layout without
 * attaching it, optionally adds it to the parent, then hands it to bind. bind looks up each
 * required child by id and builds the immutable binding. The root must be a ConstraintLayout, and
 * a missing child ends in a NullPointerException naming its resource.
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

public final class CardImageBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialCardView thumbnail11Card;

  /**
   * Same object as rootView, since bind assigns the cast root itself rather than looking up a
   * child.
   */
  public final ConstraintLayout cardImageConstraintLayout;

  public final ImageView thumbnail11Image;

  private CardImageBinding(ConstraintLayout rootView,
      MaterialCardView thumbnail11Card,
      ConstraintLayout cardImageConstraintLayout, ImageView thumbnail11Image) {
    this.rootView = rootView;
    this.thumbnail11Card = thumbnail11Card;
    this.cardImageConstraintLayout = cardImageConstraintLayout;
    this.thumbnail11Image = thumbnail11Image;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CardImageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the parent only supplies layout
    // parameters; a null parent works only when attachToParent is false, because addView would
    // otherwise be called on null.
    View root = inflater.inflate(R.layout.card_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CardImageBinding bind(View rootView) {
    // A missing required view leaves the block and reports its id.
    int id;
    missingId: {
      id = R.id.card_image_card;
      MaterialCardView thumbnail11Card = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail11Card == null) {
        break missingId;
      }

      ConstraintLayout cardImageConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.card_image_image;
      ImageView thumbnail11Image = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail11Image == null) {
        break missingId;
      }

      return new CardImageBinding((ConstraintLayout) rootView, thumbnail11Card,
          cardImageConstraintLayout, thumbnail11Image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
