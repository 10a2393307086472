/*
 * Binds a layout whose root ConstraintLayout carries a header text, a RecyclerView, a progress
 * bar, two guidelines and a footer text. inflate creates the view tree from
 * PrimaryResIds.listScreenLayout and passes its root to bind. bind resolves the children by their
 * ResourceIds2 ids in a fixed order and throws on the first that is missing, so a built binding
 * never has a null field. The root is exposed twice, through getRoot and through
 * connectedDevicesConstraintLayout, and both refer to the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class ListScreenBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final ConstraintLayout connectedDevicesConstraintLayout;

  public final TextView headerText;

  public final RecyclerView connectedDevicesFragmentRecycler;

  public final ProgressBar connectedDevicesFragmentSpinner;

  public final Guideline startGuideline;

  public final Guideline endGuideline;

  public final TextView connectedDevicesFragmentError;

  /**
   * Parameter names differ from the fields they fill: container goes to
   * connectedDevicesConstraintLayout, listView to connectedDevicesFragmentRecycler, progressBar to
   * connectedDevicesFragmentSpinner and footerText to connectedDevicesFragmentError.
   */
  private ListScreenBinding(ConstraintLayout root, ConstraintLayout container,
      TextView headerText, RecyclerView listView,
      ProgressBar progressBar, Guideline startGuideline,
      Guideline endGuideline, TextView footerText) {
    this.root = root;
    this.connectedDevicesConstraintLayout = container;
    this.headerText = headerText;
    this.connectedDevicesFragmentRecycler = listView;
    this.connectedDevicesFragmentSpinner = progressBar;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.connectedDevicesFragmentError = footerText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Inflating with attachToParent false and calling addView afterwards keeps the returned root as
   * the inflated view. parent is passed to inflate for its layout params but is dereferenced here
   * only when attachToParent is true, so a null parent then throws NullPointerException.
   */
  public static ListScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(PrimaryResIds.listScreenLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order decides which id is reported when several views are missing: with both the header
   * and the footer absent, the lookup breaks at the header and the message names
   * listScreenHeaderText.
   */
  public static ListScreenBinding bind(View rootView) {
    // Each missing required view breaks out with its id.
    int id;
    missingId: {
      // The root itself serves as the container and is not looked up, so it needs no null check.
      // The cast throws ClassCastException, not the missing-view exception, when the root is not a
      // ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = ResourceIds2.listScreenHeaderText;
      TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = ResourceIds2.listScreenListView;
      RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = ResourceIds2.listScreenProgressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds2.listScreenStartGuideline;
      Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.listScreenEndGuideline;
      Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.listScreenFooterText;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      return new ListScreenBinding((ConstraintLayout) rootView, container, headerText, listView,
          progressBar, startGuideline, endGuideline, footerText);
    }
    // Reached only through a break, so id still holds the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
