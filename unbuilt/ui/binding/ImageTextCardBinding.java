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
 * Holds the views of the image_text_card layout, including an inner constraint layout that is
 * distinct from the root.
 */
public final class ImageTextCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialCardView imageTextCardCard;

  public final ConstraintLayout imageTextCardConstraintLayout;

  public final ImageView imageTextCardIcon;

  public final ImageView imageTextCardImage;

  public final ConstraintLayout imageTextCardInnerConstraintLayout;

  public final TextView imageTextCardSubtitle;

  public final TextView imageTextCardTitle;

  private ImageTextCardBinding(ConstraintLayout rootView,
      MaterialCardView imageTextCardCard,
      ConstraintLayout imageTextCardConstraintLayout,
      ImageView imageTextCardIcon, ImageView imageTextCardImage,
      ConstraintLayout imageTextCardInnerConstraintLayout,
      TextView imageTextCardSubtitle, TextView imageTextCardTitle) {
    this.rootView = rootView;
    this.imageTextCardCard = imageTextCardCard;
    this.imageTextCardConstraintLayout = imageTextCardConstraintLayout;
    this.imageTextCardIcon = imageTextCardIcon;
    this.imageTextCardImage = imageTextCardImage;
    this.imageTextCardInnerConstraintLayout = imageTextCardInnerConstraintLayout;
    this.imageTextCardSubtitle = imageTextCardSubtitle;
    this.imageTextCardTitle = imageTextCardTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ImageTextCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root is bound; a null parent is only allowed when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.image_text_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The icon is checked first, then the card, inner layout, image, subtitle and title; the first
   * missing one is reported.
   */
  public static ImageTextCardBinding bind(View rootView) {
    // A missing required view leaves the block and reports its id.
    int id;
    missingId: {
      id = R.id.image_text_card_icon;
      ImageView imageTextCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageTextCardIcon == null) {
        break missingId;
      }

      id = R.id.image_text_card_card;
      MaterialCardView imageTextCardCard = ViewBindings.findChildViewById(rootView, id);
      if (imageTextCardCard == null) {
        break missingId;
      }

      // The root is cast directly and reused as the outer constraint layout, so it must be a
      // ConstraintLayout.
      ConstraintLayout imageTextCardConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.image_text_card_inner_constraint_layout;
      // Unlike the outer layout, the inner one is a found child and must exist, so its absence
      // throws.
      ConstraintLayout imageTextCardInnerConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageTextCardInnerConstraintLayout == null) {
        break missingId;
      }

      id = R.id.image_text_card_image;
      ImageView imageTextCardImage = ViewBindings.findChildViewById(rootView, id);
      if (imageTextCardImage == null) {
        break missingId;
      }

      id = R.id.image_text_card_subtitle;
      TextView imageTextCardSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (imageTextCardSubtitle == null) {
        break missingId;
      }

      id = R.id.image_text_card_title;
      TextView imageTextCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (imageTextCardTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor order, not the lookup order, so keep them aligned when
      // editing.
      return new ImageTextCardBinding((ConstraintLayout) rootView, imageTextCardCard,
          imageTextCardConstraintLayout, imageTextCardIcon, imageTextCardImage,
          imageTextCardInnerConstraintLayout, imageTextCardSubtitle, imageTextCardTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
