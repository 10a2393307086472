/*
 * Wraps the mini_player layout, a ConstraintLayout holding two spaces, a title, a thumbnail, an
 * icon and a subtitle. bind looks these up in order and throws a NullPointerException naming the
 * first missing id. The container field is the root view itself rather than a looked-up child.
 * inflate creates the tree and then delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class MiniPlayerBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final Space spacerStart;

  @NonNull public final Space spacerEnd;

  @NonNull public final TextView title;

  /**
   * This refers to the same object as rootView, set in bind without any lookup.
   */
  @NonNull public final ConstraintLayout container;

  @NonNull public final ImageView thumbnail;

  @NonNull public final ImageView icon;

  @NonNull public final TextView subtitle;

  private MiniPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull Space spacerStart,
      @NonNull Space spacerEnd, @NonNull TextView title, @NonNull ConstraintLayout container,
      @NonNull ImageView thumbnail, @NonNull ImageView icon, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.spacerStart = spacerStart;
    this.spacerEnd = spacerEnd;
    this.title = title;
    this.container = container;
    this.thumbnail = thumbnail;
    this.icon = icon;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MiniPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens below, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(PrimaryResIds.mini_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MiniPlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in the order spacer start, spacer end, title, thumbnail, icon, subtitle. The
    // first null one stops the block, and its id is reported.
    missingId: {
      id = ResourceIds2.mini_player_spacer_start;
      Space spacerStart = ViewBindings.findChildViewById(rootView, id);
      if (spacerStart == null) {
        break missingId;
      }

      id = ResourceIds2.mini_player_spacer_end;
      Space spacerEnd = ViewBindings.findChildViewById(rootView, id);
      if (spacerEnd == null) {
        break missingId;
      }

      id = ResourceIds2.mini_player_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // findChildViewById never returns the root, so the container is taken by casting the root
      // directly. This cast runs before the thumbnail lookup, so a root of the wrong type throws
      // ClassCastException even if later children are missing.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = ResourceIds2.mini_player_thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = ResourceIds2.mini_player_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ResourceIds2.mini_player_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The root is cast a second time here. That cast cannot fail once the container cast above
      // has succeeded.
      return new MiniPlayerBinding((ConstraintLayout) rootView, spacerStart, spacerEnd, title,
          container, thumbnail, icon, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
