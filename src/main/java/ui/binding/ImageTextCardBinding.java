/*
 * Binds the image_text_card layout, which has a nested ConstraintLayout besides the root. inflate
 * creates the tree without attaching, optionally adds it to the parent, and calls bind. bind
 * checks six children in a fixed order, icon first, and builds the binding only when all are
 * found. Otherwise the first missing id is turned into a resource name and thrown in a
 * NullPointerException. The root is cast to ConstraintLayout and reused as
 * imageTextCardConstraintLayout.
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

public final class ImageTextCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialCardView thumbnailShowMoreCard;

  /**
   * Same view as rootView; bind assigns the cast root rather than searching for it.
   */
  public final ConstraintLayout imageTextCardConstraintLayout;

  public final ImageView thumbnailShowMoreIcon;

  /**
   * Bound to R.id.image_text_card_image, not to a separate border id.
   */
  public final ImageView thumbnailShowMoreBorder;

  /**
   * A descendant ConstraintLayout found by id, distinct from the root; if it is missing, it is
   * reported like any other required view.
   */
  public final ConstraintLayout imageTextCardInnerConstraintLayout;

  public final TextView imageTextCardSubtitle;

  public final TextView imageTextCardTitle;

  private ImageTextCardBinding(ConstraintLayout rootView,
      MaterialCardView thumbnailShowMoreCard,
      ConstraintLayout imageTextCardConstraintLayout,
      ImageView thumbnailShowMoreIcon, ImageView thumbnailShowMoreBorder,
      ConstraintLayout imageTextCardInnerConstraintLayout,
      TextView imageTextCardSubtitle, TextView imageTextCardTitle) {
    this.rootView = rootView;
    this.thumbnailShowMoreCard = thumbnailShowMoreCard;
    this.imageTextCardConstraintLayout = imageTextCardConstraintLayout;
    this.thumbnailShowMoreIcon = thumbnailShowMoreIcon;
    this.thumbnailShowMoreBorder = thumbnailShowMoreBorder;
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
    // The parent is used for layout parameters only; when attachToParent is true it must be
    // non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.image_text_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ImageTextCardBinding bind(View rootView) {
    // A missing required view leaves the block and reports its id.
    int id;
    missingId: {
      // The icon is looked up before the card, so a layout missing both reports the icon's id.
      id = R.id.image_text_card_icon;
      ImageView thumbnailShowMoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailShowMoreIcon == null) {
        break missingId;
      }

      id = R.id.image_text_card_card;
      MaterialCardView thumbnailShowMoreCard = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailShowMoreCard == null) {
        break missingId;
      }

      ConstraintLayout imageTextCardConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.image_text_card_inner_constraint_layout;
      // The generic lookup is assigned to ConstraintLayout, so a view of another class with this
      // id fails with a ClassCastException rather than the missing-view exception.
      ConstraintLayout imageTextCardInnerConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageTextCardInnerConstraintLayout == null) {
        break missingId;
      }

      id = R.id.image_text_card_image;
      ImageView thumbnailShowMoreBorder = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailShowMoreBorder == null) {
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

      return new ImageTextCardBinding((ConstraintLayout) rootView, thumbnailShowMoreCard,
          imageTextCardConstraintLayout, thumbnailShowMoreIcon, thumbnailShowMoreBorder,
          imageTextCardInnerConstraintLayout, imageTextCardSubtitle, imageTextCardTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
