/*
 * Wraps the text_item layout, whose root is itself a TextView. The root and text fields refer to
 * that same view, and bind does no child lookup.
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

public final class TextItemBinding2 implements ViewBinding {
  @NonNull private final TextView rootView;

  @NonNull public final TextView text;

  private TextItemBinding2(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(PrimaryResIds.text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextItemBinding2 bind(@NonNull View rootView) {
    // The root is the only view, so a null root is the only missing-view case to report.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This cast throws ClassCastException if the inflated root is not a TextView.
    TextView text = (TextView) rootView;

    return new TextItemBinding2((TextView) rootView, text);
  }
}
