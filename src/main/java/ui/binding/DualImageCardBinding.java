/*
 * Binds the dual_image_card layout to typed fields. inflate builds the view tree, optionally
 * attaches it, and delegates to bind, which checks five children in turn and constructs the
 * binding only when all are present. The root is cast to ConstraintLayout and also serves as the
 * content field. When several children are absent, the first one in lookup order is the one named
 * in the thrown NullPointerException.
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

public final class DualImageCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialCardView thumbnail23Card;

  public final TextView thumbnail23Title;

  /**
   * Not a child lookup: bind assigns the root layout itself here, so content and getRoot() return
   * the same view.
   */
  public final ConstraintLayout content;

  /**
   * Bound to R.id.dual_image_card_divider and typed as plain View, so a view of any class with
   * that id satisfies the lookup.
   */
  public final View thumbnail23StoreLogoBackground;

  /**
   * Bound to R.id.dual_image_card_image_end, while thumbnail23Image comes from the image_start id.
   */
  public final ImageView thumbnail23StoreLogo;

  public final ImageView thumbnail23Image;

  private DualImageCardBinding(ConstraintLayout rootView,
      MaterialCardView thumbnail23Card, TextView thumbnail23Title,
      ConstraintLayout content, View thumbnail23StoreLogoBackground,
      ImageView thumbnail23StoreLogo, ImageView thumbnail23Image) {
    this.rootView = rootView;
    this.thumbnail23Card = thumbnail23Card;
    this.thumbnail23Title = thumbnail23Title;
    this.content = content;
    this.thumbnail23StoreLogoBackground = thumbnail23StoreLogoBackground;
    this.thumbnail23StoreLogo = thumbnail23StoreLogo;
    this.thumbnail23Image = thumbnail23Image;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DualImageCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only lends layout parameters; when
    // attachToParent is true the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.dual_image_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DualImageCardBinding bind(View rootView) {
    // A missing required view leaves the block and reports its id.
    int id;
    missingId: {
      id = R.id.dual_image_card_card;
      MaterialCardView thumbnail23Card = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail23Card == null) {
        break missingId;
      }

      ConstraintLayout content = (ConstraintLayout) rootView;

      // If the card exists but both images are absent, the end image is checked first, so its id
      // is the one reported.
      id = R.id.dual_image_card_image_end;
      ImageView thumbnail23StoreLogo = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail23StoreLogo == null) {
        break missingId;
      }

      id = R.id.dual_image_card_image_start;
      ImageView thumbnail23Image = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail23Image == null) {
        break missingId;
      }

      id = R.id.dual_image_card_divider;
      View thumbnail23StoreLogoBackground = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail23StoreLogoBackground == null) {
        break missingId;
      }

      id = R.id.dual_image_card_caption;
      TextView thumbnail23Title = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail23Title == null) {
        break missingId;
      }

      return new DualImageCardBinding((ConstraintLayout) rootView, thumbnail23Card, thumbnail23Title,
          content, thumbnail23StoreLogoBackground, thumbnail23StoreLogo, thumbnail23Image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
