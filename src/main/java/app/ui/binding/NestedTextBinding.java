/*
 * Wraps a layout whose root is a NestedScrollView holding one required TextView. inflate creates
 * it from PrimaryResIds.nestedTextLayout and hands the root to bind. bind looks up the text by
 * ResourceIds2.nestedBodyText and throws a NullPointerException naming that id when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class NestedTextBinding implements ViewBinding {
  private final NestedScrollView root;

  public final TextView bodyText;

  private NestedTextBinding(NestedScrollView root, TextView bodyText) {
    this.root = root;
    this.bodyText = bodyText;
  }

  @Override
  public NestedScrollView getRoot() {
    return root;
  }

  /**
   * With one lookup, the only id the error can report is nestedBodyText. The NestedScrollView cast
   * throws ClassCastException for any other root type, but only after the text is found.
   */
  public static NestedTextBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds2.nestedBodyText;
      TextView bodyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      return new NestedTextBinding((NestedScrollView) rootView, bodyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with attachToParent false and adds the root itself when asked, so the binding wraps
   * the inflated NestedScrollView rather than parent.
   */
  public static NestedTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(PrimaryResIds.nestedTextLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
