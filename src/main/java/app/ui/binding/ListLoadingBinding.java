/*
 * Holds typed references to the views of one inflated layout whose root is a ConstraintLayout:
 * three texts, a progress bar and a RecyclerView. inflate builds the view tree from
 * PrimaryResIds.listLoadingLayout and hands its root to bind. bind looks up each child by its
 * ResourceIds2 id and constructs the binding only after all five are found. If any is absent, bind
 * throws before a partial binding exists, so every public field of a built instance is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class ListLoadingBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final TextView animationRailLiveLabel;

  public final TextView animationRailMessage;

  public final ProgressBar animationRailProgress;

  public final RecyclerView animationRailRecycler;

  public final TextView animationRailTitle;

  private ListLoadingBinding(ConstraintLayout root, TextView animationRailLiveLabel, TextView animationRailMessage,
      ProgressBar animationRailProgress, RecyclerView animationRailRecycler, TextView animationRailTitle) {
    this.root = root;
    this.animationRailLiveLabel = animationRailLiveLabel;
    this.animationRailMessage = animationRailMessage;
    this.animationRailProgress = animationRailProgress;
    this.animationRailRecycler = animationRailRecycler;
    this.animationRailTitle = animationRailTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Tries the five lookups in a fixed order and stops at the first that returns null. id is
   * assigned before each lookup, so after breaking out of the block it holds the id that failed.
   * The view matched by listLoadingTitleText goes to animationRailLiveLabel and the one matched by
   * listLoadingFooterText goes to animationRailTitle, so the ids, not the field names, tell which
   * view a field holds.
   */
  public static ListLoadingBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds2.listLoadingTitleText;
      TextView animationRailLiveLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (animationRailLiveLabel == null) {
        break missingId;
      }

      id = ResourceIds2.listLoadingEmptyText;
      TextView animationRailMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (animationRailMessage == null) {
        break missingId;
      }

      id = ResourceIds2.listLoadingBar;
      ProgressBar animationRailProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (animationRailProgress == null) {
        break missingId;
      }

      id = ResourceIds2.listLoadingItemList;
      RecyclerView animationRailRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (animationRailRecycler == null) {
        break missingId;
      }

      id = ResourceIds2.listLoadingFooterText;
      TextView animationRailTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (animationRailTitle == null) {
        break missingId;
      }

      // The cast runs only after all children are found, so a root that is not a ConstraintLayout
      // throws ClassCastException only when no child is missing.
      return new ListLoadingBinding((ConstraintLayout) rootView, animationRailLiveLabel, animationRailMessage, animationRailProgress,
          animationRailRecycler, animationRailTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into a readable name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with attachToParent false and adds the root itself, so parent still supplies layout
   * params while the returned binding wraps the inflated view rather than parent. parent is
   * dereferenced only when attachToParent is true, so a null parent then throws
   * NullPointerException.
   */
  public static ListLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(PrimaryResIds.listLoadingLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
