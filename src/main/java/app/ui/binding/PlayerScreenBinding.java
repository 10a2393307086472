/*
 * Binds a player screen rooted in a ConstraintLayout that combines a media3 PlayerView, a cast
 * MediaRouteButton, a RecyclerView, several images, progress bars, texts, a button, guidelines, a
 * barrier and plain views. There is no inflate method; PlayerContainerBinding binds it on the root
 * of its included screen. bind resolves the children in a fixed order, treating eighteen as
 * required and three as optional, and builds the binding only after every required one is found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.media3.ui.PlayerView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds2;

public final class PlayerScreenBinding implements ViewBinding {
  private final ConstraintLayout root;

  /**
   * Looked up as a child by ResourceIds2.playerInnerContainer with no null check, so it may be
   * null. When present it is a descendant, not root itself, because the lookup searches only below
   * rootView.
   */
  public final ConstraintLayout container;

  public final ImageView animationBackButton;

  public final Barrier bottomBarrier;

  /**
   * overlay and dividerView are typed as plain View, so callers need a cast for any
   * widget-specific call.
   */
  public final View overlay;

  public final Guideline topGuideline;

  public final ImageView animationHighlightImage;

  public final ImageView animationHighlightImageTop;

  public final View dividerView;

  public final TextView animationNoContentTextview;

  public final ImageView animationPlayerPlayerActionIcon;

  public final ProgressBar animationPlayerPlayerActionProgress;

  public final PlayerView animationPlayerView;

  public final ProgressBar animationProgress;

  public final RecyclerView animationRecycler;

  public final Button animationRetryButton;

  public final ImageView animationStoreLogoImage;

  public final ImageView animationStoreLogoImageBackground;

  public final TextView animationStoreLogoTitle;

  public final Guideline leftGuideline;

  public final Guideline rightGuideline;

  public final MediaRouteButton castButton;

  /**
   * Parameters and fields match one to one, but the ResourceIds2 names used in bind differ from
   * them. For example, the view with id playerCoverImage fills animationBackButton, and the view
   * with id playerNextButton fills animationRetryButton.
   */
  private PlayerScreenBinding(ConstraintLayout root, ConstraintLayout container,
      ImageView animationBackButton, Barrier bottomBarrier, View overlay, Guideline topGuideline,
      ImageView animationHighlightImage, ImageView animationHighlightImageTop, View dividerView, TextView animationNoContentTextview,
      ImageView animationPlayerPlayerActionIcon, ProgressBar animationPlayerPlayerActionProgress, PlayerView animationPlayerView,
      ProgressBar animationProgress, RecyclerView animationRecycler, Button animationRetryButton, ImageView animationStoreLogoImage,
      ImageView animationStoreLogoImageBackground, TextView animationStoreLogoTitle, Guideline leftGuideline, Guideline rightGuideline,
      MediaRouteButton castButton) {
    this.root = root;
    this.container = container;
    this.animationBackButton = animationBackButton;
    this.bottomBarrier = bottomBarrier;
    this.overlay = overlay;
    this.topGuideline = topGuideline;
    this.animationHighlightImage = animationHighlightImage;
    this.animationHighlightImageTop = animationHighlightImageTop;
    this.dividerView = dividerView;
    this.animationNoContentTextview = animationNoContentTextview;
    this.animationPlayerPlayerActionIcon = animationPlayerPlayerActionIcon;
    this.animationPlayerPlayerActionProgress = animationPlayerPlayerActionProgress;
    this.animationPlayerView = animationPlayerView;
    this.animationProgress = animationProgress;
    this.animationRecycler = animationRecycler;
    this.animationRetryButton = animationRetryButton;
    this.animationStoreLogoImage = animationStoreLogoImage;
    this.animationStoreLogoImageBackground = animationStoreLogoImageBackground;
    this.animationStoreLogoTitle = animationStoreLogoTitle;
    this.leftGuideline = leftGuideline;
    this.rightGuideline = rightGuideline;
    this.castButton = castButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Required lookups assign id before searching, so the failing one is reported; with eighteen
   * required views checked in order, the first gap wins. For example, if both playerView and
   * playerCastButton are missing, binding stops at playerView and castButton is never searched.
   */
  public static PlayerScreenBinding bind(View rootView) {
    // Each missing required view breaks out with its id.
    int id;
    missingId: {
      // Optional: not assigned to id and not checked, so a null container does not stop binding.
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
          ResourceIds2.playerInnerContainer);

      id = ResourceIds2.playerCoverImage;
      ImageView animationBackButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (animationBackButton == null) {
        break missingId;
      }

      id = ResourceIds2.playerBottomBarrier;
      Barrier bottomBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = ResourceIds2.playerOverlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      // Optional like container, so topGuideline may be null on a built binding, while
      // leftGuideline and rightGuideline further down are required.
      Guideline topGuideline = (Guideline) ViewBindings.findChildViewById(rootView,
          ResourceIds2.playerTopGuideline);

      id = ResourceIds2.playerBackgroundImage;
      ImageView animationHighlightImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (animationHighlightImage == null) {
        break missingId;
      }

      id = ResourceIds2.playerArtworkImage;
      ImageView animationHighlightImageTop = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (animationHighlightImageTop == null) {
        break missingId;
      }

      // Optional plain View; dividerView may be null.
      View dividerView = ViewBindings.findChildViewById(rootView, ResourceIds2.playerScreenDivider);

      id = ResourceIds2.playerScreenDurationText;
      TextView animationNoContentTextview = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (animationNoContentTextview == null) {
        break missingId;
      }

      id = ResourceIds2.playerControlIcon;
      ImageView animationPlayerPlayerActionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (animationPlayerPlayerActionIcon == null) {
        break missingId;
      }

      id = ResourceIds2.playerProgressBar;
      ProgressBar animationPlayerPlayerActionProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (animationPlayerPlayerActionProgress == null) {
        break missingId;
      }

      id = ResourceIds2.playerView;
      // The cast assumes the media3 PlayerView class; a view of another type under this id throws
      // ClassCastException rather than the missing-view exception.
      PlayerView animationPlayerView = (PlayerView) ViewBindings.findChildViewById(rootView, id);
      if (animationPlayerView == null) {
        break missingId;
      }

      id = ResourceIds2.playerBufferingBar;
      ProgressBar animationProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (animationProgress == null) {
        break missingId;
      }

      id = ResourceIds2.playerQueueList;
      RecyclerView animationRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (animationRecycler == null) {
        break missingId;
      }

      id = ResourceIds2.playerNextButton;
      Button animationRetryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (animationRetryButton == null) {
        break missingId;
      }

      id = ResourceIds2.playerShuffleIcon;
      ImageView animationStoreLogoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (animationStoreLogoImage == null) {
        break missingId;
      }

      id = ResourceIds2.playerRepeatIcon;
      ImageView animationStoreLogoImageBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (animationStoreLogoImageBackground == null) {
        break missingId;
      }

      id = ResourceIds2.playerScreenTitleText;
      TextView animationStoreLogoTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (animationStoreLogoTitle == null) {
        break missingId;
      }

      id = ResourceIds2.playerLeftGuideline;
      Guideline leftGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.playerRightGuideline;
      Guideline rightGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.playerCastButton;
      // The cast button is the last required lookup, so a layout missing only this view still runs
      // every earlier lookup before failing.
      MediaRouteButton castButton = (MediaRouteButton) ViewBindings.findChildViewById(rootView, id);
      if (castButton == null) {
        break missingId;
      }

      // The root cast happens only here, after all lookups, so a wrong root type surfaces as
      // ClassCastException only when every required child exists.
      return new PlayerScreenBinding((ConstraintLayout) rootView, container, animationBackButton,
          bottomBarrier, overlay, topGuideline, animationHighlightImage, animationHighlightImageTop, dividerView,
          animationNoContentTextview, animationPlayerPlayerActionIcon, animationPlayerPlayerActionProgress, animationPlayerView, animationProgress, animationRecycler, animationRetryButton,
          animationStoreLogoImage, animationStoreLogoImageBackground, animationStoreLogoTitle, leftGuideline, rightGuideline, castButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
