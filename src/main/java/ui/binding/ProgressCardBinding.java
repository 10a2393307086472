/*
 * Binds the progress_card layout, including a ProgressBar, to typed fields. inflate builds the
 * view tree without attaching it, optionally adds it to the parent, and calls bind. bind checks
 * the card and then five more children, and creates the binding only if every one is found. The
 * first one missing, in that order, is named in the NullPointerException it throws. The root must
 * be a ConstraintLayout and doubles as progressCardContentLayout.
 */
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

public final class ProgressCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialCardView thumbnailLiveCard;

  /**
   * Holds the root itself, the same object getRoot() returns.
   */
  public final ConstraintLayout progressCardContentLayout;

  /**
   * Filled from R.id.progress_card_icon; the other fields map by suffix: label to
   * thumbnailLiveNoDataText, image to thumbnailLiveProgramImage, and progress_bar, subtitle and
   * title to the remaining ones.
   */
  public final ImageView thumbnailLiveChannelLogo;

  public final ImageView thumbnailLiveProgramImage;

  /**
   * Required like the rest: bind throws if R.id.progress_card_label is absent, so this field is
   * never null after construction.
   */
  public final TextView thumbnailLiveNoDataText;

  /**
   * Found under R.id.progress_card_progress_bar and assigned as ProgressBar; a view of another
   * class under that id throws ClassCastException in bind.
   */
  public final ProgressBar thumbnailLiveProgramProgress;

  public final TextView thumbnailLiveProgramSubtitle;

  public final TextView thumbnailLiveProgramTitle;

  private ProgressCardBinding(ConstraintLayout rootView,
      MaterialCardView thumbnailLiveCard,
      ConstraintLayout progressCardContentLayout, ImageView thumbnailLiveChannelLogo,
      ImageView thumbnailLiveProgramImage, TextView thumbnailLiveNoDataText,
      ProgressBar thumbnailLiveProgramProgress, TextView thumbnailLiveProgramSubtitle,
      TextView thumbnailLiveProgramTitle) {
    this.rootView = rootView;
    this.thumbnailLiveCard = thumbnailLiveCard;
    this.progressCardContentLayout = progressCardContentLayout;
    this.thumbnailLiveChannelLogo = thumbnailLiveChannelLogo;
    this.thumbnailLiveProgramImage = thumbnailLiveProgramImage;
    this.thumbnailLiveNoDataText = thumbnailLiveNoDataText;
    this.thumbnailLiveProgramProgress = thumbnailLiveProgramProgress;
    this.thumbnailLiveProgramSubtitle = thumbnailLiveProgramSubtitle;
    this.thumbnailLiveProgramTitle = thumbnailLiveProgramTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ProgressCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the parent then only provides layout parameters,
    // and it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.progress_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProgressCardBinding bind(View rootView) {
    // A missing required view leaves the block and reports its id.
    int id;
    missingId: {
      id = R.id.progress_card_card;
      MaterialCardView thumbnailLiveCard = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailLiveCard == null) {
        break missingId;
      }

      // No lookup here: the cast root is used, so a root that is not a ConstraintLayout throws
      // ClassCastException after the card check passes.
      ConstraintLayout progressCardContentLayout = (ConstraintLayout) rootView;

      id = R.id.progress_card_icon;
      ImageView thumbnailLiveChannelLogo = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailLiveChannelLogo == null) {
        break missingId;
      }

      id = R.id.progress_card_label;
      TextView thumbnailLiveNoDataText = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailLiveNoDataText == null) {
        break missingId;
      }

      id = R.id.progress_card_image;
      ImageView thumbnailLiveProgramImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailLiveProgramImage == null) {
        break missingId;
      }

      id = R.id.progress_card_progress_bar;
      ProgressBar thumbnailLiveProgramProgress = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailLiveProgramProgress == null) {
        break missingId;
      }

      id = R.id.progress_card_subtitle;
      TextView thumbnailLiveProgramSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailLiveProgramSubtitle == null) {
        break missingId;
      }

      id = R.id.progress_card_title;
      TextView thumbnailLiveProgramTitle = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailLiveProgramTitle == null) {
        break missingId;
      }

      return new ProgressCardBinding((ConstraintLayout) rootView, thumbnailLiveCard,
          progressCardContentLayout, thumbnailLiveChannelLogo, thumbnailLiveProgramImage, thumbnailLiveNoDataText,
          thumbnailLiveProgramProgress, thumbnailLiveProgramSubtitle, thumbnailLiveProgramTitle);
    }
    // Reached only through a break, with id holding the last id tried, which is the first absent
    // one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
