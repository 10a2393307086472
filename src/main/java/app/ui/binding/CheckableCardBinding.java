/*
 * Wraps the checkable_card layout, a ConstraintLayout, and exposes nine required children,
 * including a Material card, a check box, text fields, an icon and a progress bar. inflate creates
 * the tree and then calls bind. bind checks every child by id in declaration order and either
 * builds the binding or throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class CheckableCardBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final MaterialCardView card;

  @NonNull public final MaterialCheckBox checkBox;

  @NonNull public final TextView name;

  @NonNull public final TextView description;

  @NonNull public final View divider;

  @NonNull public final ImageView icon;

  @NonNull public final TextView price;

  @NonNull public final ProgressBar progress;

  @NonNull public final TextView badge;

  private CheckableCardBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView card,
      @NonNull MaterialCheckBox checkBox, @NonNull TextView name, @NonNull TextView description,
      @NonNull View divider, @NonNull ImageView icon, @NonNull TextView price,
      @NonNull ProgressBar progress, @NonNull TextView badge) {
    this.rootView = rootView;
    this.card = card;
    this.checkBox = checkBox;
    this.name = name;
    this.description = description;
    this.divider = divider;
    this.icon = icon;
    this.price = price;
    this.progress = progress;
    this.badge = badge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckableCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only to create matching layout params. It attaches nothing
    // itself, and the manual addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(PrimaryResIds.checkable_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckableCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id always holds the id of the lookup just tried. For example, if name and price are both
    // absent, the block exits at name and the message reports the name id.
    missingId: {
      id = ResourceIds2.checkable_card_card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = ResourceIds2.checkable_card_check_box;
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = ResourceIds2.checkable_card_name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = ResourceIds2.checkable_card_description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = ResourceIds2.checkable_card_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ResourceIds2.checkable_card_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ResourceIds2.checkable_card_price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = ResourceIds2.checkable_card_progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = ResourceIds2.checkable_card_badge;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // The cast happens only after all nine children were found. A root that is not a
      // ConstraintLayout therefore fails with ClassCastException, not with the missing-view
      // message.
      return new CheckableCardBinding((ConstraintLayout) rootView, card, checkBox, name,
          description, divider, icon, price, progress, badge);
    }
    // The numeric id is turned into its resource name so the message is readable. An id unknown to
    // the view's resources makes getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
