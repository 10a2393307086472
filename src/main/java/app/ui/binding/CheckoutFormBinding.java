/*
 * Binds a checkout form layout whose root is a ScrollView to public fields for buttons, texts,
 * guidelines, a spinner, a nested summary ConstraintLayout and four MagicNumberEditText inputs.
 * inflate creates the tree from PrimaryResIds.checkoutForm, optionally attaches it, then hands it
 * to bind; bind can also be called directly on an existing tree. bind resolves eighteen child ids
 * from ResourceIds2 in a fixed order and stops at the first one that is absent, throwing with that
 * id's resource name. Otherwise it builds the binding through the private constructor. The root
 * ScrollView is stored twice, as the private root and as the public scrollContainer field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenia.rmcbfmplay.app.widget.MagicNumberEditText;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class CheckoutFormBinding implements ViewBinding {
  /**
   * Returned by getRoot; once bind has built the binding it is the same object as scrollContainer.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final AppCompatImageView badgeImage;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ConstraintLayout summaryLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final Guideline leftGuide;

  @NonNull
  public final Guideline rightGuide;

  @NonNull
  public final ProgressBar spinner;

  /**
   * Not looked up by id: bind fills it with the root view itself cast to ScrollView, so this field
   * and getRoot return one object.
   */
  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final TextView totalText;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final Button payButton;

  /**
   * Declared as the concrete widget type, so the generic lookup result is cast to
   * MagicNumberEditText on assignment; a view with this id but of another class fails with
   * ClassCastException inside bind.
   */
  @NonNull
  public final MagicNumberEditText amountInput;

  @NonNull
  public final MagicNumberEditText feeInput;

  @NonNull
  public final MagicNumberEditText taxInput;

  @NonNull
  public final MagicNumberEditText discountInput;

  /**
   * Takes the eighteen looked-up views plus the root twice. There is no validation here because
   * bind calls it only after every lookup has succeeded.
   */
  private CheckoutFormBinding(@NonNull ScrollView rootView, @NonNull Button cancelButton,
      @NonNull Button confirmButton, @NonNull AppCompatImageView badgeImage,
      @NonNull TextView headerText, @NonNull ConstraintLayout summaryLayout,
      @NonNull View dividerView, @NonNull TextView summaryText, @NonNull Guideline leftGuide,
      @NonNull Guideline rightGuide, @NonNull ProgressBar spinner,
      @NonNull ScrollView scrollContainer, @NonNull TextView totalText,
      @NonNull View footerDivider, @NonNull TextView noteText, @NonNull Button payButton,
      @NonNull MagicNumberEditText amountInput, @NonNull MagicNumberEditText feeInput,
      @NonNull MagicNumberEditText taxInput, @NonNull MagicNumberEditText discountInput) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.badgeImage = badgeImage;
    this.headerText = headerText;
    this.summaryLayout = summaryLayout;
    this.dividerView = dividerView;
    this.summaryText = summaryText;
    this.leftGuide = leftGuide;
    this.rightGuide = rightGuide;
    this.spinner = spinner;
    this.scrollContainer = scrollContainer;
    this.totalText = totalText;
    this.footerDivider = footerDivider;
    this.noteText = noteText;
    this.payButton = payButton;
    this.amountInput = amountInput;
    this.feeInput = feeInput;
    this.taxInput = taxInput;
    this.discountInput = discountInput;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * attachToRoot false lets the parent supply layout parameters while leaving attachment to the
   * explicit addView. With attachToParent true the parent must be non-null, or addView throws.
   */
  @NonNull
  public static CheckoutFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(PrimaryResIds.checkoutForm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckoutFormBinding bind(@NonNull View rootView) {
    // The running id records which lookup is current. For example, if only totalText is absent,
    // the first ten lookups pass, id becomes checkoutTotal, and the throw below names it.
    int id = ResourceIds2.checkoutCancel;
    // Left with the id of the first view that is missing.
    missingId: {
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = ResourceIds2.checkoutConfirm;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = ResourceIds2.checkoutBadge;
      AppCompatImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ResourceIds2.checkoutHeader;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = ResourceIds2.checkoutSummary;
      // The summary is itself a ConstraintLayout inside the scroll root. summaryText and the other
      // views inside it are still searched from rootView, so the lookup does not check which
      // container holds them.
      ConstraintLayout summaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (summaryLayout == null) {
        break missingId;
      }

      id = ResourceIds2.checkoutDivider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = ResourceIds2.checkoutSummaryText;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = ResourceIds2.checkoutLeftGuide;
      // Guidelines are invisible ConstraintLayout helpers but still views with ids, so a missing
      // guideline fails the bind like any visible widget.
      Guideline leftGuide = ViewBindings.findChildViewById(rootView, id);
      if (leftGuide == null) {
        break missingId;
      }

      id = ResourceIds2.checkoutRightGuide;
      Guideline rightGuide = ViewBindings.findChildViewById(rootView, id);
      if (rightGuide == null) {
        break missingId;
      }

      id = ResourceIds2.checkoutSpinner;
      ProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // The cast runs before the remaining eight lookups, so a root that is not a ScrollView
      // raises ClassCastException here even if later views are missing. The same reference is
      // later passed as scrollContainer.
      ScrollView checkoutDialogRoot = (ScrollView) rootView;
      id = ResourceIds2.checkoutTotal;
      TextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      id = ResourceIds2.checkoutFooterDivider;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      id = ResourceIds2.checkoutNote;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = ResourceIds2.checkoutPay;
      Button payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = ResourceIds2.checkoutAmount;
      MagicNumberEditText amountInput = ViewBindings.findChildViewById(rootView, id);
      if (amountInput == null) {
        break missingId;
      }

      id = ResourceIds2.checkoutFee;
      MagicNumberEditText feeInput = ViewBindings.findChildViewById(rootView, id);
      if (feeInput == null) {
        break missingId;
      }

      id = ResourceIds2.checkoutTax;
      MagicNumberEditText taxInput = ViewBindings.findChildViewById(rootView, id);
      if (taxInput == null) {
        break missingId;
      }

      id = ResourceIds2.checkoutDiscount;
      MagicNumberEditText discountInput = ViewBindings.findChildViewById(rootView, id);
      if (discountInput == null) {
        break missingId;
      }

      // rootView is cast a second time for the root parameter; both casts yield the same object.
      return new CheckoutFormBinding((ScrollView) rootView, cancelButton, confirmButton, badgeImage,
          headerText, summaryLayout, dividerView, summaryText, leftGuide, rightGuide, spinner,
          checkoutDialogRoot, totalText, footerDivider, noteText, payButton, amountInput, feeInput,
          taxInput, discountInput);
    }
    // Only reachable by break; the message carries the resource name of the id that was being
    // looked up.
    throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
