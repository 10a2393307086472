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

/**
 * Binding for the player screen. container, topGuideline and dividerView may be null. All other
 * fields are non-null after bind.
 */
public final class PlayerScreenBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final ConstraintLayout container;

  public final ImageView coverImage;

  public final Barrier bottomBarrier;

  public final View overlay;

  public final Guideline topGuideline;

  public final ImageView backgroundImage;

  public final ImageView artworkImage;

  public final View dividerView;

  public final TextView durationText;

  public final ImageView controlIcon;

  public final ProgressBar progressBar;

  public final PlayerView playerView;

  public final ProgressBar bufferingBar;

  public final RecyclerView queueList;

  public final Button nextButton;

  public final ImageView shuffleIcon;

  public final ImageView repeatIcon;

  public final TextView titleText;

  public final Guideline leftGuideline;

  public final Guideline rightGuideline;

  public final MediaRouteButton castButton;

  private PlayerScreenBinding(ConstraintLayout root, ConstraintLayout container,
      ImageView coverImage, Barrier bottomBarrier, View overlay, Guideline topGuideline,
      ImageView backgroundImage, ImageView artworkImage, View dividerView, TextView durationText,
      ImageView controlIcon, ProgressBar progressBar, PlayerView playerView,
      ProgressBar bufferingBar, RecyclerView queueList, Button nextButton, ImageView shuffleIcon,
      ImageView repeatIcon, TextView titleText, Guideline leftGuideline, Guideline rightGuideline,
      MediaRouteButton castButton) {
    this.root = root;
    this.container = container;
    this.coverImage = coverImage;
    this.bottomBarrier = bottomBarrier;
    this.overlay = overlay;
    this.topGuideline = topGuideline;
    this.backgroundImage = backgroundImage;
    this.artworkImage = artworkImage;
    this.dividerView = dividerView;
    this.durationText = durationText;
    this.controlIcon = controlIcon;
    this.progressBar = progressBar;
    this.playerView = playerView;
    this.bufferingBar = bufferingBar;
    this.queueList = queueList;
    this.nextButton = nextButton;
    this.shuffleIcon = shuffleIcon;
    this.repeatIcon = repeatIcon;
    this.titleText = titleText;
    this.leftGuideline = leftGuideline;
    this.rightGuideline = rightGuideline;
    this.castButton = castButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * This method has no inflate method of its own. It is reached through PlayerContainerBinding,
   * which passes the included child as rootView.
   */
  public static PlayerScreenBinding bind(View rootView) {
    // Each missing required view breaks out with its id.
    int id;
    missingId: {
      // Unlike the other bindings, container is looked up as a child rather than reused as the
      // root, and it is optional.
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
          ResourceIds2.playerInnerContainer);

      id = ResourceIds2.playerCoverImage;
      ImageView coverImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ResourceIds2.playerBottomBarrier;
      Barrier bottomBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = ResourceIds2.playerOverlay;
      // Bound as a plain View, so any view type under this id is accepted.
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      Guideline topGuideline = (Guideline) ViewBindings.findChildViewById(rootView,
          ResourceIds2.playerTopGuideline);

      id = ResourceIds2.playerBackgroundImage;
      ImageView backgroundImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = ResourceIds2.playerArtworkImage;
      ImageView artworkImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (artworkImage == null) {
        break missingId;
      }

      // Optional and untyped. No null check is done here.
      View dividerView = ViewBindings.findChildViewById(rootView, ResourceIds2.playerDivider);

      id = ResourceIds2.playerDurationText;
      TextView durationText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = ResourceIds2.playerControlIcon;
      ImageView controlIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (controlIcon == null) {
        break missingId;
      }

      id = ResourceIds2.playerProgressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The media3 PlayerView is required. A layout without it fails binding here.
      id = ResourceIds2.playerView;
      PlayerView playerView = (PlayerView) ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = ResourceIds2.playerBufferingBar;
      ProgressBar bufferingBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (bufferingBar == null) {
        break missingId;
      }

      id = ResourceIds2.playerQueueList;
      RecyclerView queueList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (queueList == null) {
        break missingId;
      }

      id = ResourceIds2.playerNextButton;
      Button nextButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = ResourceIds2.playerShuffleIcon;
      ImageView shuffleIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (shuffleIcon == null) {
        break missingId;
      }

      id = ResourceIds2.playerRepeatIcon;
      ImageView repeatIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (repeatIcon == null) {
        break missingId;
      }

      id = ResourceIds2.playerTitleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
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

      // Required, so the cast button must be present in every layout variant bound by this class.
      id = ResourceIds2.playerCastButton;
      MediaRouteButton castButton = (MediaRouteButton) ViewBindings.findChildViewById(rootView, id);
      if (castButton == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout. This cast runs only after every required child has
      // been found.
      return new PlayerScreenBinding((ConstraintLayout) rootView, container, coverImage,
          bottomBarrier, overlay, topGuideline, backgroundImage, artworkImage, dividerView,
          durationText, controlIcon, progressBar, playerView, bufferingBar, queueList, nextButton,
          shuffleIcon, repeatIcon, titleText, leftGuideline, rightGuideline, castButton);
    }
    // The message names the first required child found missing, in the order the lookups run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
