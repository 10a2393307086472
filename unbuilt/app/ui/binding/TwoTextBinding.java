/*
 * Binds an existing ConstraintLayout-rooted view holding two text views. With no inflate method,
 * callers pass an already inflated tree to bind, which throws naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds2;

public final class TwoTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  private TwoTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView primaryText,
      @NonNull TextView secondaryText) {
    this.rootView = rootView;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoTextBinding bind(@NonNull View rootView) {
    // id is left at the lookup that failed, so a missing second text reports twoTextSecondary even
    // though the first lookup succeeded.
    int id = ResourceIds2.twoTextPrimary;
    // Left with the id of the first view that is missing.
    missingId: {
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = ResourceIds2.twoTextSecondary;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      // The root cast happens only after both texts are found.
      return new TwoTextBinding((ConstraintLayout) rootView, primaryText, secondaryText);
    }
    throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
