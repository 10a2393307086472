/*
 * Binds a ConstraintLayout whose one required child is an included player screen, exposing that
 * child as a nested PlayerScreenBinding rather than as a plain view. inflate creates the tree from
 * PrimaryResIds.playerContainerLayout and calls bind. bind finds the included root by
 * ResourceIds2.playerContainerScreen and then delegates to PlayerScreenBinding.bind on it, so the
 * whole screen is bound in one call.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class PlayerContainerBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final ConstraintLayout container;

  public final PlayerScreenBinding playerBinding;

  private PlayerContainerBinding(ConstraintLayout root, ConstraintLayout container,
      PlayerScreenBinding playerBinding) {
    this.root = root;
    this.container = container;
    this.playerBinding = playerBinding;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static PlayerContainerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(PrimaryResIds.playerContainerLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PlayerContainerBinding bind(View rootView) {
    // Each missing required view breaks out with its id.
    int id;
    missingId: {
      // The container is the root itself, not a looked-up child, so container and getRoot return
      // the same object.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = ResourceIds2.playerContainerScreen;
      View playerBinding = ViewBindings.findChildViewById(rootView, id);
      if (playerBinding == null) {
        break missingId;
      }
      // The nested bind runs its own checks. A missing view inside the included screen throws from
      // there with that inner id, not playerContainerScreen, and the included root must itself be
      // a ConstraintLayout for the nested cast to succeed.
      PlayerScreenBinding binding_playerBinding = PlayerScreenBinding.bind(playerBinding);

      return new PlayerContainerBinding((ConstraintLayout) rootView, container,
          binding_playerBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
