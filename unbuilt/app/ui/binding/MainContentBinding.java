/*
 * Binds the main content screen: a ConstraintLayout root with a header, a title text, a
 * NextContentView, a divider, a Group, an action bar, a footer, a bottom layout, a RecyclerView,
 * an ImageView and two Guidelines. inflate creates the layout from PrimaryResIds.mainContent and
 * passes the root to bind. bind resolves every child by ResourceIds2 id in a fixed order. It wraps
 * the header, action bar and footer with ImageTextBinding, ActionBarBinding and TwoTextBinding, so
 * their inner views are reached through typed fields. The root is exposed both through getRoot and
 * as the content field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenia.rmcbfmplay.app.widget.NextContentView;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class MainContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the nested binding for the header child, not a View; its own fields give the text and
   * the icons.
   */
  @NonNull
  public final ImageTextBinding header;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final NextContentView nextContent;

  @NonNull
  public final View divider;

  @NonNull
  public final Group group;

  @NonNull
  public final ActionBarBinding actionBar;

  @NonNull
  public final TwoTextBinding footer;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView imageView;

  private MainContentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageTextBinding header,
      @NonNull ConstraintLayout content, @NonNull Guideline startGuideline,
      @NonNull Guideline endGuideline, @NonNull TextView titleText,
      @NonNull NextContentView nextContent, @NonNull View divider, @NonNull Group group,
      @NonNull ActionBarBinding actionBar, @NonNull TwoTextBinding footer,
      @NonNull ConstraintLayout bottomLayout, @NonNull RecyclerView recyclerView,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.header = header;
    this.content = content;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.titleText = titleText;
    this.nextContent = nextContent;
    this.divider = divider;
    this.group = group;
    this.actionBar = actionBar;
    this.footer = footer;
    this.bottomLayout = bottomLayout;
    this.recyclerView = recyclerView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. The view is attached through addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(PrimaryResIds.mainContent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainContentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Each null lookup breaks to the throw below with id at the failed constant. For example, a
    // missing divider leaves id at ResourceIds2.contentDivider, and the Group and later children
    // are never looked up.
    missingId: {
      id = ResourceIds2.contentHeader;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header is bound before the root is cast. ImageTextBinding.bind can therefore fail with
      // its own exception, which propagates unchanged, before any problem with the root type
      // appears.
      ImageTextBinding headerBinding = ImageTextBinding.bind(header);

      // A root that is not a ConstraintLayout throws ClassCastException here, after the header has
      // been bound but before the guidelines are checked.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = ResourceIds2.startGuideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.endGuideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.contentTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds2.nextContent;
      NextContentView nextContent = ViewBindings.findChildViewById(rootView, id);
      if (nextContent == null) {
        break missingId;
      }

      id = ResourceIds2.contentDivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ResourceIds2.contentGroup;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = ResourceIds2.contentActionBar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // A failure inside ActionBarBinding.bind, such as a missing button, propagates with that
      // binding's own missing-view message. That message names the inner id rather than
      // ResourceIds2.contentActionBar.
      ActionBarBinding actionBarBinding = ActionBarBinding.bind(actionBar);

      id = ResourceIds2.contentFooter;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // TwoTextBinding.bind runs on the footer before the bottom layout, list and image are
      // checked, so its failures surface first.
      TwoTextBinding footerBinding = TwoTextBinding.bind(footer);

      id = ResourceIds2.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = ResourceIds2.contentList;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds2.contentImage;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new MainContentBinding((ConstraintLayout) rootView, headerBinding, content,
          startGuideline, endGuideline, titleText, nextContent, divider, group, actionBarBinding,
          footerBinding, bottomLayout, recyclerView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
