/*
 * Gives typed access to a search layout whose ConstraintLayout root holds a text field and its
 * TextInputLayout, a ProgressBar, an empty-state TextView, a Group, two plain views and a result
 * RecyclerView. It also wraps a nested part in its own PlayerScreenBinding. inflate builds the
 * tree from PrimaryResIds.searchPanel and passes it to bind. bind resolves children by id in a
 * fixed order, hands the nested view to PlayerScreenBinding.bind, and throws a
 * NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class SearchPanelBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  /**
   * The same object as rootView, because bind casts the root rather than looking up a child.
   */
  @NonNull public final ConstraintLayout contentLayout;

  /**
   * Holds a binding rather than a view: bind finds the view under searchPanelHeader and stores the
   * result of PlayerScreenBinding.bind on it.
   */
  @NonNull public final PlayerScreenBinding animationView;

  /**
   * Holds the TextInputLayout found under searchPanelInput; the editable field is searchText.
   */
  @NonNull public final TextInputLayout searchInput;

  @NonNull public final TextInputEditText searchText;

  @NonNull public final ProgressBar searchProgress;

  @NonNull public final TextView emptyText;

  /**
   * The ConstraintLayout Group found under searchPanelGroup.
   */
  @NonNull public final Group searchResultsNumberGroup;

  /**
   * This field and footer are plain View because bind casts neither, so any view class with their
   * ids is accepted.
   */
  @NonNull public final View divider;

  @NonNull public final View footer;

  @NonNull public final RecyclerView searchResultsRecycler;

  private SearchPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull PlayerScreenBinding animationView,
      @NonNull TextInputLayout searchInput, @NonNull TextInputEditText searchText,
      @NonNull ProgressBar searchProgress, @NonNull TextView emptyText, @NonNull Group searchResultsNumberGroup,
      @NonNull View divider, @NonNull View footer, @NonNull RecyclerView searchResultsRecycler) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.animationView = animationView;
    this.searchInput = searchInput;
    this.searchText = searchText;
    this.searchProgress = searchProgress;
    this.emptyText = emptyText;
    this.searchResultsNumberGroup = searchResultsNumberGroup;
    this.divider = divider;
    this.footer = footer;
    this.searchResultsRecycler = searchResultsRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the panel is added to it through addView when
    // attachToParent is true.
    View root = inflater.inflate(PrimaryResIds.searchPanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchPanelBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Cast before any lookup, so a wrong root class fails before any id is checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ResourceIds2.searchPanelHeader;
      View animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested binder receives a real view. The local
      // named header is what the constructor receives as animationView.
      PlayerScreenBinding header = PlayerScreenBinding.bind(animationView);

      id = ResourceIds2.searchPanelInput;
      TextInputLayout searchInput = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = ResourceIds2.searchPanelText;
      TextInputEditText searchText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      id = ResourceIds2.searchPanelLoading;
      ProgressBar searchProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (searchProgress == null) {
        break missingId;
      }

      id = ResourceIds2.searchPanelEmpty;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = ResourceIds2.searchPanelGroup;
      Group searchResultsNumberGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (searchResultsNumberGroup == null) {
        break missingId;
      }

      id = ResourceIds2.searchPanelDivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ResourceIds2.searchPanelFooter;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = ResourceIds2.searchPanelList;
      RecyclerView searchResultsRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (searchResultsRecycler == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; contentLayout and the cast rootView are one
      // object.
      return new SearchPanelBinding((ConstraintLayout) rootView, contentLayout, header, searchInput, searchText, searchProgress, emptyText, searchResultsNumberGroup, divider, footer, searchResultsRecycler);
    }
    // id holds the lookup that broke out, so the message names exactly one view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
