/*
 * Wraps a layout whose root is itself a Button, so the binding holds just that root. inflate
 * builds the view and hands it to bind, which casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.PrimaryResIds;

public final class ButtonBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  private ButtonBinding(@NonNull Button rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching lets parent supply layout parameters. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(PrimaryResIds.button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ButtonBinding((Button) rootView);
  }
}
