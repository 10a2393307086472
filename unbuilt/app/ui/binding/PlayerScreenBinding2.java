/*
 * Wraps the player_screen layout, a ConstraintLayout, and exposes its guideline, buttons, loading
 * and error panels, artwork, bottom bar, texts, spinner and a Media3 PlayerView. inflate creates
 * the tree and calls bind. bind looks up fourteen children in a fixed order, and the overlay field
 * is the root itself. The binding is returned only when every lookup succeeds. Otherwise a
 * NullPointerException names the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.media3.ui.PlayerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class PlayerScreenBinding2 implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final Guideline guideline;

  @NonNull public final ImageButton closeButton;

  @NonNull public final FrameLayout controlsContainer;

  @NonNull public final Button retryButton;

  @NonNull public final ConstraintLayout loadingPanel;

  @NonNull public final ImageView artwork;

  /**
   * This is the same object as rootView, assigned in bind by casting the root rather than by
   * lookup.
   */
  @NonNull public final ConstraintLayout overlay;

  @NonNull public final Button playButton;

  @NonNull public final LinearLayout bottomBar;

  @NonNull public final ImageView logo;

  @NonNull public final TextView titleText;

  @NonNull public final TextView subtitleText;

  @NonNull public final ConstraintLayout errorPanel;

  @NonNull public final ProgressBar spinner;

  @NonNull public final PlayerView playerView;

  private PlayerScreenBinding2(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull ImageButton closeButton, @NonNull FrameLayout controlsContainer,
      @NonNull Button retryButton, @NonNull ConstraintLayout loadingPanel,
      @NonNull ImageView artwork, @NonNull ConstraintLayout overlay, @NonNull Button playButton,
      @NonNull LinearLayout bottomBar, @NonNull ImageView logo, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull ConstraintLayout errorPanel,
      @NonNull ProgressBar spinner, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.closeButton = closeButton;
    this.controlsContainer = controlsContainer;
    this.retryButton = retryButton;
    this.loadingPanel = loadingPanel;
    this.artwork = artwork;
    this.overlay = overlay;
    this.playButton = playButton;
    this.bottomBar = bottomBar;
    this.logo = logo;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.errorPanel = errorPanel;
    this.spinner = spinner;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerScreenBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params without attaching. The manual addView below needs parent to
    // be non-null when attachToParent is true.
    View root = inflater.inflate(PrimaryResIds.player_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerScreenBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The order of checks decides which id is reported. For example, if both the play button and
    // the player view are missing, the block exits at the play button and its id appears in the
    // message.
    missingId: {
      id = ResourceIds2.player_guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = ResourceIds2.player_close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = ResourceIds2.player_controls_container;
      FrameLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = ResourceIds2.player_retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = ResourceIds2.player_loading_panel;
      ConstraintLayout loadingPanel = ViewBindings.findChildViewById(rootView, id);
      if (loadingPanel == null) {
        break missingId;
      }

      id = ResourceIds2.player_artwork;
      ImageView artwork = ViewBindings.findChildViewById(rootView, id);
      if (artwork == null) {
        break missingId;
      }

      // findChildViewById cannot return the root, so the overlay is the root cast directly. A root
      // that is not a ConstraintLayout fails here with ClassCastException, before the play button
      // and the later lookups run.
      ConstraintLayout overlay = (ConstraintLayout) rootView;

      id = ResourceIds2.player_play_button;
      Button playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = ResourceIds2.player_bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = ResourceIds2.player_logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = ResourceIds2.player_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds2.player_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds2.player_error_panel;
      ConstraintLayout errorPanel = ViewBindings.findChildViewById(rootView, id);
      if (errorPanel == null) {
        break missingId;
      }

      id = ResourceIds2.player_spinner;
      ProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = ResourceIds2.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The second cast of the root cannot fail once the overlay cast above has succeeded.
      return new PlayerScreenBinding2((ConstraintLayout) rootView, guideline, closeButton,
          controlsContainer, retryButton, loadingPanel, artwork, overlay, playButton, bottomBar,
          logo, titleText, subtitleText, errorPanel, spinner, playerView);
    }
    // id still holds the failed lookup's id, which getResourceName turns into a readable name. An
    // id the resources do not know makes this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
