/*
 * Binds the text_image_card layout. inflate creates the tree without attaching, optionally adds it
 * to the parent and calls bind. bind needs the card, the image and the text, and stops at the
 * first one it cannot find. That child's resource name goes into a NullPointerException. The root
 * must be a ConstraintLayout and is also kept as textImageCardConstraintLayout.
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

public final class TextImageCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialCardView thumbnailThematic169Card;

  /**
   * Same object as rootView; bind takes it from the cast root, not from a lookup.
   */
  public final ConstraintLayout textImageCardConstraintLayout;

  public final ImageView thumbnailThematic169Image;

  /**
   * Bound to R.id.text_image_card_text, the last id checked, so it is reported only when the card
   * and image are present.
   */
  public final TextView thumbnailThematic169Title;

  private TextImageCardBinding(ConstraintLayout rootView,
      MaterialCardView thumbnailThematic169Card,
      ConstraintLayout textImageCardConstraintLayout,
      ImageView thumbnailThematic169Image, TextView thumbnailThematic169Title) {
    this.rootView = rootView;
    this.thumbnailThematic169Card = thumbnailThematic169Card;
    this.textImageCardConstraintLayout = textImageCardConstraintLayout;
    this.thumbnailThematic169Image = thumbnailThematic169Image;
    this.thumbnailThematic169Title = thumbnailThematic169Title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static TextImageCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; it must be non-null if attachToParent is true,
    // because addView is then called.
    View root = inflater.inflate(R.layout.text_image_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TextImageCardBinding bind(View rootView) {
    // A missing required view leaves the block and reports its id.
    int id;
    missingId: {
      id = R.id.text_image_card_card;
      MaterialCardView thumbnailThematic169Card = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailThematic169Card == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, after the card
      // check has passed.
      ConstraintLayout textImageCardConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.text_image_card_image;
      ImageView thumbnailThematic169Image = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailThematic169Image == null) {
        break missingId;
      }

      id = R.id.text_image_card_text;
      TextView thumbnailThematic169Title = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailThematic169Title == null) {
        break missingId;
      }

      return new TextImageCardBinding((ConstraintLayout) rootView, thumbnailThematic169Card,
          textImageCardConstraintLayout, thumbnailThematic169Image, thumbnailThematic169Title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
