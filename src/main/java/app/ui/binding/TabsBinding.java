/*
 * Wraps the tabs layout, a ConstraintLayout, and exposes its divider view and TabLayout, both
 * required. inflate creates the tree and passes it to bind. bind finds the divider and then the
 * tabs, throwing a NullPointerException that names whichever one is missing first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class TabsBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final View divider;

  @NonNull public final TabLayout tabs;

  private TabsBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.divider = divider;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only shapes layout params here. Attaching is done below and needs a non-null parent.
    View root = inflater.inflate(PrimaryResIds.tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The divider is checked first, so if both are missing the message names the divider id.
    missingId: {
      id = ResourceIds2.tabs_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ResourceIds2.tabs_layout;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      return new TabsBinding((ConstraintLayout) rootView, divider, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
