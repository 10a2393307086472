/*
 * Binds the text_card layout to typed fields. inflate builds the view tree without attaching it,
 * optionally adds it to the parent, and passes it to bind. bind looks up five children, caption
 * first, and builds the binding only when all exist; the first missing one, in that order, is
 * named in a NullPointerException. The root must be a ConstraintLayout and is also stored as
 * textCardConstraintLayout.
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

public final class TextCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Bound to R.id.text_card_caption, the first id bind checks.
   */
  public final TextView thumbnailTall169Duration;

  public final MaterialCardView thumbnailTall169Card;

  /**
   * The same view as rootView, assigned from the cast root.
   */
  public final ConstraintLayout textCardConstraintLayout;

  public final ImageView thumbnailTall169Image;

  /**
   * Bound to R.id.text_card_subtitle and checked before the image, so with both missing the
   * subtitle id is reported.
   */
  public final TextView thumbnailTall169Accroche;

  public final TextView thumbnailTall169Title;

  private TextCardBinding(ConstraintLayout rootView, TextView thumbnailTall169Duration,
      MaterialCardView thumbnailTall169Card,
      ConstraintLayout textCardConstraintLayout, ImageView thumbnailTall169Image,
      TextView thumbnailTall169Accroche, TextView thumbnailTall169Title) {
    this.rootView = rootView;
    this.thumbnailTall169Duration = thumbnailTall169Duration;
    this.thumbnailTall169Card = thumbnailTall169Card;
    this.textCardConstraintLayout = textCardConstraintLayout;
    this.thumbnailTall169Image = thumbnailTall169Image;
    this.thumbnailTall169Accroche = thumbnailTall169Accroche;
    this.thumbnailTall169Title = thumbnailTall169Title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static TextCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With false the inflater does not attach; a null parent works only when attachToParent is
    // false, since addView is otherwise called on it.
    View root = inflater.inflate(R.layout.text_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TextCardBinding bind(View rootView) {
    // A missing required view leaves the block and reports its id.
    int id;
    missingId: {
      id = R.id.text_card_caption;
      TextView thumbnailTall169Duration = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailTall169Duration == null) {
        break missingId;
      }

      id = R.id.text_card_card;
      MaterialCardView thumbnailTall169Card = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailTall169Card == null) {
        break missingId;
      }

      ConstraintLayout textCardConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.text_card_subtitle;
      TextView thumbnailTall169Accroche = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailTall169Accroche == null) {
        break missingId;
      }

      id = R.id.text_card_image;
      ImageView thumbnailTall169Image = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailTall169Image == null) {
        break missingId;
      }

      id = R.id.text_card_title;
      TextView thumbnailTall169Title = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailTall169Title == null) {
        break missingId;
      }

      // Every field passed here is non-null, because each lookup above breaks out of the block on
      // null.
      return new TextCardBinding((ConstraintLayout) rootView, thumbnailTall169Duration, thumbnailTall169Card,
          textCardConstraintLayout, thumbnailTall169Image, thumbnailTall169Accroche, thumbnailTall169Title);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
