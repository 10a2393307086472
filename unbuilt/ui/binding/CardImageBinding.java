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

/**
 * Holds the views of the card_image layout, whose root must be a ConstraintLayout.
 */
public final class CardImageBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialCardView cardImageCard;

  public final ConstraintLayout cardImageConstraintLayout;

  public final ImageView cardImageImage;

  private CardImageBinding(ConstraintLayout rootView,
      MaterialCardView cardImageCard,
      ConstraintLayout cardImageConstraintLayout, ImageView cardImageImage) {
    this.rootView = rootView;
    this.cardImageCard = cardImageCard;
    this.cardImageConstraintLayout = cardImageConstraintLayout;
    this.cardImageImage = cardImageImage;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CardImageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so bind receives the layout root itself; adding to parent
    // is done separately afterwards.
    View root = inflater.inflate(R.layout.card_image, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child by id and throws NullPointerException naming the first one
   * missing.
   */
  public static CardImageBinding bind(View rootView) {
    // A missing required view leaves the block and reports its id.
    int id;
    missingId: {
      id = R.id.card_image_card;
      MaterialCardView cardImageCard = ViewBindings.findChildViewById(rootView, id);
      if (cardImageCard == null) {
        break missingId;
      }

      // The root doubles as the content layout; a root of another type fails this cast with
      // ClassCastException.
      ConstraintLayout cardImageConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.card_image_image;
      ImageView cardImageImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImageImage == null) {
        break missingId;
      }

      return new CardImageBinding((ConstraintLayout) rootView, cardImageCard,
          cardImageConstraintLayout, cardImageImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name from getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
