/*
 * Binds a form rooted in a ScrollView holding two ConstraintLayouts, a submit button, a message
 * text and two guidelines, all of them required. inflate builds the tree from
 * PrimaryResIds.reportFormLayout and calls bind. bind looks up each child by its ResourceIds2 id
 * in order and throws a NullPointerException naming the first missing one, so a built binding has
 * no null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class ScrollFormBinding implements ViewBinding {
  private final ScrollView root;

  public final ConstraintLayout headerLayout;

  public final ConstraintLayout contentLayout;

  public final Button submitButton;

  public final TextView messageText;

  public final Guideline startGuideline;

  public final Guideline endGuideline;

  private ScrollFormBinding(ScrollView root, ConstraintLayout headerLayout,
      ConstraintLayout contentLayout, Button submitButton, TextView messageText,
      Guideline startGuideline, Guideline endGuideline) {
    this.root = root;
    this.headerLayout = headerLayout;
    this.contentLayout = contentLayout;
    this.submitButton = submitButton;
    this.messageText = messageText;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
  }

  @Override
  public ScrollView getRoot() {
    return root;
  }

  /**
   * Ids come from two naming groups. The layouts, button and text use scrollForm ids, while the
   * guidelines use reportStartGuideline and reportEndGuideline, so the inflated tree must contain
   * both sets.
   */
  public static ScrollFormBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds2.scrollFormHeaderLayout;
      ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormContentLayout;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormSubmitButton;
      Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormMessageText;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // For example, a layout with all four scrollForm views but no reportStartGuideline passes
      // four checks, breaks here, and the message names that guideline.
      id = ResourceIds2.reportStartGuideline;
      Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.reportEndGuideline;
      Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      // The ScrollView cast is checked only after all six children are found, and it throws
      // ClassCastException if the root is another type.
      return new ScrollFormBinding((ScrollView) rootView, headerLayout, contentLayout, submitButton,
          messageText, startGuideline, endGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with attachToParent false and attaches by addView only when asked, so the binding
   * root is always the inflated ScrollView. A null parent with attachToParent true throws
   * NullPointerException.
   */
  public static ScrollFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(PrimaryResIds.reportFormLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
