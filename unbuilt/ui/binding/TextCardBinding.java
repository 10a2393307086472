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
 * Holds the views of the text_card layout; every field is non-null after bind.
 */
public final class TextCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView textCardCaption;

  public final MaterialCardView textCardCard;

  public final ConstraintLayout textCardConstraintLayout;

  public final ImageView textCardImage;

  public final TextView textCardSubtitle;

  public final TextView textCardTitle;

  private TextCardBinding(ConstraintLayout rootView, TextView textCardCaption,
      MaterialCardView textCardCard,
      ConstraintLayout textCardConstraintLayout, ImageView textCardImage,
      TextView textCardSubtitle, TextView textCardTitle) {
    this.rootView = rootView;
    this.textCardCaption = textCardCaption;
    this.textCardCard = textCardCard;
    this.textCardConstraintLayout = textCardConstraintLayout;
    this.textCardImage = textCardImage;
    this.textCardSubtitle = textCardSubtitle;
    this.textCardTitle = textCardTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static TextCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root is bound; a null parent is only allowed when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.text_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks caption, card, subtitle, image and title in that order; the first missing one is named
   * in the exception.
   */
  public static TextCardBinding bind(View rootView) {
    // A missing required view leaves the block and reports its id.
    int id;
    missingId: {
      id = R.id.text_card_caption;
      TextView textCardCaption = ViewBindings.findChildViewById(rootView, id);
      if (textCardCaption == null) {
        break missingId;
      }

      id = R.id.text_card_card;
      MaterialCardView textCardCard = ViewBindings.findChildViewById(rootView, id);
      if (textCardCard == null) {
        break missingId;
      }

      // The root is cast directly and reused as the constraint layout field, so it must be a
      // ConstraintLayout.
      ConstraintLayout textCardConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.text_card_subtitle;
      TextView textCardSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textCardSubtitle == null) {
        break missingId;
      }

      id = R.id.text_card_image;
      ImageView textCardImage = ViewBindings.findChildViewById(rootView, id);
      if (textCardImage == null) {
        break missingId;
      }

      id = R.id.text_card_title;
      TextView textCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (textCardTitle == null) {
        break missingId;
      }

      // The caption comes first in the constructor, matching its place in the field list.
      return new TextCardBinding((ConstraintLayout) rootView, textCardCaption, textCardCard,
          textCardConstraintLayout, textCardImage, textCardSubtitle, textCardTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
