/*
 * Binds the extended_card layout. inflate creates it without attaching, optionally adds it to the
 * parent and passes it to bind. bind requires the card, the first and second texts and the image,
 * and stops at the first one absent, throwing a NullPointerException with its resource name. The
 * fourth and third texts are looked up without a check, so their fields may be null. The root must
 * be a ConstraintLayout and is also stored as content.
 */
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

public final class ExtendedCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Bound to R.id.extended_card_card, the first view bind checks.
   */
  public final MaterialCardView thumbnail169;

  public final ConstraintLayout content;

  public final TextView extendedCardFirstText;

  /**
   * Bound to R.id.extended_card_fourth_text and null when the layout lacks that view, so any use
   * needs a null check.
   */
  public final TextView thumbnail169Diffusion;

  public final ImageView image;

  public final TextView secondText;

  /**
   * Like thumbnail169Diffusion, null when R.id.extended_card_third_text is absent.
   */
  public final TextView thirdText;

  private ExtendedCardBinding(ConstraintLayout rootView,
      MaterialCardView thumbnail169,
      ConstraintLayout content,
      TextView extendedCardFirstText, TextView thumbnail169Diffusion,
      ImageView image, TextView secondText,
      TextView thirdText) {
    this.rootView = rootView;
    this.thumbnail169 = thumbnail169;
    this.content = content;
    this.extendedCardFirstText = extendedCardFirstText;
    this.thumbnail169Diffusion = thumbnail169Diffusion;
    this.image = image;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ExtendedCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, a null parent fails at addView; with false, the returned root
    // stays detached.
    View root = inflater.inflate(R.layout.extended_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ExtendedCardBinding bind(View rootView) {
    // A missing required view leaves the block and reports its id; the fourth and third texts are optional.
    int id;
    missingId: {
      id = R.id.extended_card_card;
      MaterialCardView thumbnail169 = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail169 == null) {
        break missingId;
      }

      ConstraintLayout content = (ConstraintLayout) rootView;

      id = R.id.extended_card_first_text;
      TextView extendedCardFirstText = ViewBindings.findChildViewById(rootView, id);
      if (extendedCardFirstText == null) {
        break missingId;
      }

      // id is not updated here, because a null result does not leave the block and so never needs
      // to be reported.
      TextView thumbnail169Diffusion = ViewBindings.findChildViewById(rootView, R.id.extended_card_fourth_text);

      id = R.id.extended_card_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.extended_card_second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      TextView thirdText = ViewBindings.findChildViewById(rootView, R.id.extended_card_third_text);

      return new ExtendedCardBinding((ConstraintLayout) rootView, thumbnail169,
          content, extendedCardFirstText, thumbnail169Diffusion,
          image, secondText, thirdText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
