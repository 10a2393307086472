/*
 * Wraps a layout whose root is a TextView and holds only that root. inflate builds it from
 * PrimaryResIds.label, and bind casts it without any child lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.PrimaryResIds;

public final class LabelBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private LabelBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent, when given, supplies layout parameters only. The view is attached solely through
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(PrimaryResIds.label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LabelBinding((TextView) rootView);
  }
}
