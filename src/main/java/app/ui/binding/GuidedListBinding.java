/*
 * Gives typed access to a layout whose root is a ConstraintLayout holding two guidelines and a
 * RecyclerView. inflate builds it from PrimaryResIds.guidedList and hands it to bind, which finds
 * each child by id in order and throws a NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class GuidedListBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  /**
   * The same object as rootView, because bind takes the root itself here instead of searching for
   * a child, so this field and getRoot return one view.
   */
  @NonNull public final ConstraintLayout developerModeConstraintLayout;

  @NonNull public final Guideline startGuideline;

  @NonNull public final Guideline endGuideline;

  /**
   * Holds the RecyclerView found under guidedListItems.
   */
  @NonNull public final RecyclerView developerModeRecycler;

  private GuidedListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull Guideline startGuideline,
      @NonNull Guideline endGuideline, @NonNull RecyclerView itemList) {
    this.rootView = rootView;
    this.developerModeConstraintLayout = contentLayout;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.developerModeRecycler = itemList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidedListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens through addView and only when
    // attachToParent is true.
    View root = inflater.inflate(PrimaryResIds.guidedList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidedListBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Cast before any lookup, so a root of another class throws ClassCastException before a
      // missing child could be reported.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ResourceIds2.guidedListStart;
      Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.guidedListEnd;
      Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.guidedListItems;
      RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      return new GuidedListBinding((ConstraintLayout) rootView, contentLayout, startGuideline, endGuideline, itemList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
