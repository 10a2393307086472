package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.R;
import com.google.android.material.card.MaterialCardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the text_image_card layout; every field is non-null after bind.
 */
public final class TextImageCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialCardView textImageCardCard;

  public final ConstraintLayout textImageCardConstraintLayout;

  public final ImageView textImageCardImage;

  public final TextView textImageCardText;

  private TextImageCardBinding(ConstraintLayout rootView,
      MaterialCardView textImageCardCard,
      ConstraintLayout textImageCardConstraintLayout,
      ImageView textImageCardImage, TextView textImageCardText) {
    this.rootView = rootView;
    this.textImageCardCard = textImageCardCard;
    this.textImageCardConstraintLayout = textImageCardConstraintLayout;
    this.textImageCardImage = textImageCardImage;
    this.textImageCardText = textImageCardText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static TextImageCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root is bound; a null parent is only allowed when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.text_image_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the card, image and text in that order; the first missing one is named in the
   * exception.
   */
  public static TextImageCardBinding bind(View rootView) {
    // A missing required view leaves the block and reports its id.
    int id;
    missingId: {
      id = R.id.text_image_card_card;
      MaterialCardView textImageCardCard = ViewBindings.findChildViewById(rootView, id);
      if (textImageCardCard == null) {
        break missingId;
      }

      // The root is cast directly and reused as the constraint layout field, so it must be a
      // ConstraintLayout.
      ConstraintLayout textImageCardConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.text_image_card_image;
      ImageView textImageCardImage = ViewBindings.findChildViewById(rootView, id);
      if (textImageCardImage == null) {
        break missingId;
      }

      id = R.id.text_image_card_text;
      TextView textImageCardText = ViewBindings.findChildViewById(rootView, id);
      if (textImageCardText == null) {
        break missingId;
      }

      return new TextImageCardBinding((ConstraintLayout) rootView, textImageCardCard,
          textImageCardConstraintLayout, textImageCardImage, textImageCardText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
