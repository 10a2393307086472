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
 * Holds the views of the dual_image_card layout; every field is non-null after bind.
 */
public final class DualImageCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialCardView dualImageCard;

  public final TextView dualImageCaption;

  public final ConstraintLayout dualImageConstraintLayout;

  public final View dualImageDivider;

  public final ImageView dualImageImageEnd;

  public final ImageView dualImageImageStart;

  private DualImageCardBinding(ConstraintLayout rootView,
      MaterialCardView dualImageCard, TextView dualImageCaption,
      ConstraintLayout dualImageConstraintLayout, View dualImageDivider,
      ImageView dualImageImageEnd, ImageView dualImageImageStart) {
    this.rootView = rootView;
    this.dualImageCard = dualImageCard;
    this.dualImageCaption = dualImageCaption;
    this.dualImageConstraintLayout = dualImageConstraintLayout;
    this.dualImageDivider = dualImageDivider;
    this.dualImageImageEnd = dualImageImageEnd;
    this.dualImageImageStart = dualImageImageStart;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DualImageCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root is bound; a null parent is only allowed when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.dual_image_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the card, both images, the divider and the caption in that order; the first missing one
   * is reported.
   */
  public static DualImageCardBinding bind(View rootView) {
    // A missing required view leaves the block and reports its id.
    int id;
    missingId: {
      id = R.id.dual_image_card_card;
      MaterialCardView dualImageCard = ViewBindings.findChildViewById(rootView, id);
      if (dualImageCard == null) {
        break missingId;
      }

      // The root is cast directly and reused as the constraint layout field, so it must be a
      // ConstraintLayout.
      ConstraintLayout dualImageConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.dual_image_card_image_end;
      ImageView dualImageImageEnd = ViewBindings.findChildViewById(rootView, id);
      if (dualImageImageEnd == null) {
        break missingId;
      }

      id = R.id.dual_image_card_image_start;
      ImageView dualImageImageStart = ViewBindings.findChildViewById(rootView, id);
      if (dualImageImageStart == null) {
        break missingId;
      }

      id = R.id.dual_image_card_divider;
      // The divider is looked up as a plain View, so any view type with this id satisfies it.
      View dualImageDivider = ViewBindings.findChildViewById(rootView, id);
      if (dualImageDivider == null) {
        break missingId;
      }

      id = R.id.dual_image_card_caption;
      TextView dualImageCaption = ViewBindings.findChildViewById(rootView, id);
      if (dualImageCaption == null) {
        break missingId;
      }

      // Constructor arguments follow the field order, not the lookup order, so keep them aligned
      // when editing.
      return new DualImageCardBinding((ConstraintLayout) rootView, dualImageCard, dualImageCaption,
          dualImageConstraintLayout, dualImageDivider, dualImageImageEnd, dualImageImageStart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
