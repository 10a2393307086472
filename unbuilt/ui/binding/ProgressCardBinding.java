package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.R;
import com.google.android.material.card.MaterialCardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the progress_card layout; every field is non-null after bind.
 */
public final class ProgressCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialCardView progressCardCard;

  public final ConstraintLayout progressCardContentLayout;

  public final ImageView progressCardIcon;

  public final ImageView progressCardImage;

  public final TextView progressCardLabel;

  public final ProgressBar progressCardProgressBar;

  public final TextView progressCardSubtitle;

  public final TextView progressCardTitle;

  private ProgressCardBinding(ConstraintLayout rootView,
      MaterialCardView progressCardCard,
      ConstraintLayout progressCardContentLayout, ImageView progressCardIcon,
      ImageView progressCardImage, TextView progressCardLabel,
      ProgressBar progressCardProgressBar, TextView progressCardSubtitle,
      TextView progressCardTitle) {
    this.rootView = rootView;
    this.progressCardCard = progressCardCard;
    this.progressCardContentLayout = progressCardContentLayout;
    this.progressCardIcon = progressCardIcon;
    this.progressCardImage = progressCardImage;
    this.progressCardLabel = progressCardLabel;
    this.progressCardProgressBar = progressCardProgressBar;
    this.progressCardSubtitle = progressCardSubtitle;
    this.progressCardTitle = progressCardTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ProgressCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root is bound; a null parent is only allowed when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.progress_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Seven required views are checked in order: card, icon, label, image, progress bar, subtitle,
   * title; the first missing one is reported by name.
   */
  public static ProgressCardBinding bind(View rootView) {
    // A missing required view leaves the block and reports its id.
    int id;
    missingId: {
      id = R.id.progress_card_card;
      MaterialCardView progressCardCard = ViewBindings.findChildViewById(rootView, id);
      if (progressCardCard == null) {
        break missingId;
      }

      // The root is cast directly and reused as the content layout, so a root of another type
      // throws ClassCastException.
      ConstraintLayout progressCardContentLayout = (ConstraintLayout) rootView;

      id = R.id.progress_card_icon;
      ImageView progressCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (progressCardIcon == null) {
        break missingId;
      }

      id = R.id.progress_card_label;
      TextView progressCardLabel = ViewBindings.findChildViewById(rootView, id);
      if (progressCardLabel == null) {
        break missingId;
      }

      id = R.id.progress_card_image;
      ImageView progressCardImage = ViewBindings.findChildViewById(rootView, id);
      if (progressCardImage == null) {
        break missingId;
      }

      id = R.id.progress_card_progress_bar;
      // The found view must be a ProgressBar; a view of another type with this id fails when
      // assigned.
      ProgressBar progressCardProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressCardProgressBar == null) {
        break missingId;
      }

      id = R.id.progress_card_subtitle;
      TextView progressCardSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (progressCardSubtitle == null) {
        break missingId;
      }

      id = R.id.progress_card_title;
      TextView progressCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (progressCardTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor order, which differs from lookup order, so keep them
      // aligned when editing.
      return new ProgressCardBinding((ConstraintLayout) rootView, progressCardCard,
          progressCardContentLayout, progressCardIcon, progressCardImage, progressCardLabel,
          progressCardProgressBar, progressCardSubtitle, progressCardTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The id variable still holds the id of the failed lookup when this message is built.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
