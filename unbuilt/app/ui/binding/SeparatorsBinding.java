/*
 * Binds an already inflated ConstraintLayout that holds four required separator views. Only bind
 * is offered, so callers must inflate or find the root themselves before calling it. bind looks up
 * the separators first to fourth and throws a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds2;

public final class SeparatorsBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final View first;

  @NonNull public final View second;

  @NonNull public final View third;

  @NonNull public final View fourth;

  private SeparatorsBinding(@NonNull ConstraintLayout rootView, @NonNull View first,
      @NonNull View second, @NonNull View third, @NonNull View fourth) {
    this.rootView = rootView;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeparatorsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run from first to fourth. If the second and fourth are both missing, the message
    // names the second.
    missingId: {
      id = ResourceIds2.separator_first;
      View first = ViewBindings.findChildViewById(rootView, id);
      if (first == null) {
        break missingId;
      }

      id = ResourceIds2.separator_second;
      View second = ViewBindings.findChildViewById(rootView, id);
      if (second == null) {
        break missingId;
      }

      id = ResourceIds2.separator_third;
      View third = ViewBindings.findChildViewById(rootView, id);
      if (third == null) {
        break missingId;
      }

      id = ResourceIds2.separator_fourth;
      View fourth = ViewBindings.findChildViewById(rootView, id);
      if (fourth == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed. A root of another type throws
      // ClassCastException.
      return new SeparatorsBinding((ConstraintLayout) rootView, first, second, third, fourth);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
