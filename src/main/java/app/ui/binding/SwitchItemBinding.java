/*
 * Wraps the switch_item layout, whose root is itself a MaterialSwitch. Both root and toggle refer
 * to that same view, and bind does no child lookup.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.materialswitch.MaterialSwitch;

import androidx.viewbinding.ViewBinding;

import app.res.PrimaryResIds;

public final class SwitchItemBinding implements ViewBinding {
  @NonNull private final MaterialSwitch rootView;

  @NonNull public final MaterialSwitch toggle;

  private SwitchItemBinding(@NonNull MaterialSwitch rootView, @NonNull MaterialSwitch toggle) {
    this.rootView = rootView;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public MaterialSwitch getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(PrimaryResIds.switch_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchItemBinding bind(@NonNull View rootView) {
    // Because the root is the switch itself, there is no child id to report, so only a null root
    // is checked.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This cast throws ClassCastException if the root is not a MaterialSwitch. The same object is
    // then used as both root and toggle.
    MaterialSwitch toggle = (MaterialSwitch) rootView;

    return new SwitchItemBinding((MaterialSwitch) rootView, toggle);
  }
}
