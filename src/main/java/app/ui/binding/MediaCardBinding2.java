/*
 * Binds a card layout rooted in a ConstraintLayout that holds guidelines, two groups with an image
 * and a label each, an action button, barriers, a footer, a thumbnail, an icon and two texts.
 * There is no inflate method, so callers inflate the layout themselves and pass its root to bind.
 * bind treats ten children as required and six as optional. The optional lookups are never
 * assigned to id and never checked, so their fields may be null. Any missing required child makes
 * bind throw before construction.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.res.ResourceIds2;

public final class MediaCardBinding2 implements ViewBinding {
  private final ConstraintLayout root;

  /**
   * Same object as the root, since bind passes rootView for both.
   */
  public final ConstraintLayout container;

  /**
   * May be null: bind stores whatever the lookup returns for startGuideline, endGuideline,
   * startBarrier, endBarrier, footerLayout and icon.
   */
  public final Guideline startGuideline;

  public final Guideline endGuideline;

  public final Group topGroup;

  public final ImageView topImage;

  public final TextView topLabel;

  public final Group bottomGroup;

  public final ImageView bottomImage;

  public final TextView bottomLabel;

  public final MaterialButton actionButton;

  public final Barrier startBarrier;

  public final Barrier endBarrier;

  public final LinearLayout footerLayout;

  public final ImageView thumbnail;

  public final ImageView icon;

  public final TextView titleText;

  public final TextView subtitleText;

  private MediaCardBinding2(ConstraintLayout root, ConstraintLayout container,
      Guideline startGuideline, Guideline endGuideline, Group topGroup, ImageView topImage,
      TextView topLabel, Group bottomGroup, ImageView bottomImage, TextView bottomLabel,
      MaterialButton actionButton, Barrier startBarrier, Barrier endBarrier,
      LinearLayout footerLayout, ImageView thumbnail, ImageView icon, TextView titleText,
      TextView subtitleText) {
    this.root = root;
    this.container = container;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.topGroup = topGroup;
    this.topImage = topImage;
    this.topLabel = topLabel;
    this.bottomGroup = bottomGroup;
    this.bottomImage = bottomImage;
    this.bottomLabel = bottomLabel;
    this.actionButton = actionButton;
    this.startBarrier = startBarrier;
    this.endBarrier = endBarrier;
    this.footerLayout = footerLayout;
    this.thumbnail = thumbnail;
    this.icon = icon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Required lookups set id first and break out on null. Optional lookups are interleaved with
   * them but leave id untouched, so a missing optional view never changes the reported error. For
   * example, if icon and titleText are both absent, icon silently becomes null and the exception
   * names mediaCardTitleText.
   */
  public static MediaCardBinding2 bind(View rootView) {
    // Each missing required view breaks out with its id.
    int id;
    missingId: {
      // Taken from rootView directly, so the cast raises ClassCastException instead of a
      // missing-view error when the root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView,
          ResourceIds2.mediaCardStartGuideline);

      Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView,
          ResourceIds2.mediaCardEndGuideline);

      id = ResourceIds2.mediaCardTopGroup;
      Group topGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (topGroup == null) {
        break missingId;
      }

      id = ResourceIds2.mediaCardTopImage;
      ImageView topImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      id = ResourceIds2.mediaCardTopLabel;
      TextView topLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topLabel == null) {
        break missingId;
      }

      id = ResourceIds2.mediaCardBottomGroup;
      Group bottomGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (bottomGroup == null) {
        break missingId;
      }

      id = ResourceIds2.mediaCardBottomImage;
      ImageView bottomImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bottomImage == null) {
        break missingId;
      }

      id = ResourceIds2.mediaCardBottomLabel;
      TextView bottomLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomLabel == null) {
        break missingId;
      }

      id = ResourceIds2.mediaCardActionButton;
      MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The barriers and footer are looked up between the required action button and thumbnail,
      // but with no check, so a layout without them still binds.
      Barrier startBarrier = (Barrier) ViewBindings.findChildViewById(rootView,
          ResourceIds2.mediaCardStartBarrier);

      Barrier endBarrier = (Barrier) ViewBindings.findChildViewById(rootView,
          ResourceIds2.mediaCardEndBarrier);

      LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView,
          ResourceIds2.mediaCardFooterLayout);

      id = ResourceIds2.mediaCardThumbnail;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView,
          ResourceIds2.mediaCardIcon);

      id = ResourceIds2.mediaCardTitleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds2.mediaCardSubtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new MediaCardBinding2((ConstraintLayout) rootView, container, startGuideline,
          endGuideline, topGroup, topImage, topLabel, bottomGroup, bottomImage, bottomLabel,
          actionButton, startBarrier, endBarrier, footerLayout, thumbnail, icon, titleText,
          subtitleText);
    }
    // Every break follows an assignment to id, and the only path that skips a break ends in the
    // return, so id here is always the id of a required view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
