/*
 * Binds the views of the consent_details layout to typed final fields, so callers reach them
 * without their own lookups. inflate builds the view tree unattached, adds it to a parent only on
 * request, then hands the root to bind. bind looks up seventeen child views by resource id, one
 * after another. It either builds the binding or throws, naming the first id it could not find.
 * The root itself must be a ConstraintLayout.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.privacy2.R;

public final class ConsentDetailsBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; it is the same view passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton acceptButton;

  @NonNull
  public final CardView card;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView detailsTitleText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView legalText;

  @NonNull
  public final TextView linkText;

  @NonNull
  public final TextView purposeText;

  @NonNull
  public final TextView vendorText;

  @NonNull
  public final ConstraintLayout detailsLayout;

  @NonNull
  public final MaterialButton rejectButton;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final LinearLayout choicesLayout;

  @NonNull
  public final TextView privacyItemlistError;

  /**
   * Private, so instances come only from bind. Arguments arrive in lookup order, not field order,
   * so a new view must be added at matching positions in bind, here and in the assignments below.
   */
  private ConsentDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull MaterialButton acceptButton, @NonNull ImageButton closeButton,
      @NonNull MaterialButton rejectButton, @NonNull CardView card,
      @NonNull MaterialButton saveButton, @NonNull LinearLayout choicesLayout,
      @NonNull ScrollView scrollView, @NonNull TextView detailsTitleText,
      @NonNull TextView descriptionText, @NonNull ConstraintLayout detailsLayout,
      @NonNull TextView vendorText, @NonNull TextView purposeText, @NonNull TextView legalText,
      @NonNull TextView linkText, @NonNull TextView footerText,
      @NonNull TextView privacyItemlistError) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.card = card;
    this.scrollView = scrollView;
    this.closeButton = closeButton;
    this.divider = divider;
    this.descriptionText = descriptionText;
    this.detailsTitleText = detailsTitleText;
    this.footerText = footerText;
    this.legalText = legalText;
    this.linkText = linkText;
    this.purposeText = purposeText;
    this.vendorText = vendorText;
    this.detailsLayout = detailsLayout;
    this.rejectButton = rejectButton;
    this.saveButton = saveButton;
    this.choicesLayout = choicesLayout;
    this.privacyItemlistError = privacyItemlistError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the layout's top view, the one a caller adds to a window or container.
    return rootView;
  }

  /**
   * Each step stores its id in the shared local before the lookup. When a lookup returns null, the
   * break leaves id holding exactly that view's id for the error message, and all later lookups
   * are skipped.
   */
  @NonNull
  public static ConsentDetailsBinding bind(@NonNull View rootView) {
    int id;
    // The block is left either by break on the first missing view or by the return once every
    // lookup succeeds, so the code after it runs only on a miss.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.accept_button;
      MaterialButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.reject_button;
      MaterialButton rejectButton = ViewBindings.findChildViewById(rootView, id);
      if (rejectButton == null) {
        break missingId;
      }

      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.save_button;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.choices_layout;
      LinearLayout choicesLayout = ViewBindings.findChildViewById(rootView, id);
      if (choicesLayout == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.details_title_text;
      TextView detailsTitleText = ViewBindings.findChildViewById(rootView, id);
      if (detailsTitleText == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.details_layout;
      ConstraintLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = R.id.vendor_text;
      TextView vendorText = ViewBindings.findChildViewById(rootView, id);
      if (vendorText == null) {
        break missingId;
      }

      id = R.id.purpose_text;
      TextView purposeText = ViewBindings.findChildViewById(rootView, id);
      if (purposeText == null) {
        break missingId;
      }

      id = R.id.legal_text;
      TextView legalText = ViewBindings.findChildViewById(rootView, id);
      if (legalText == null) {
        break missingId;
      }

      id = R.id.link_text;
      TextView linkText = ViewBindings.findChildViewById(rootView, id);
      if (linkText == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.privacy_itemlist_error;
      TextView privacyItemlistError = ViewBindings.findChildViewById(rootView, id);
      if (privacyItemlistError == null) {
        break missingId;
      }

      // The cast runs only after all seventeen lookups succeeded. A root that is not a
      // ConstraintLayout fails here with ClassCastException rather than with the missing-view
      // message.
      return new ConsentDetailsBinding((ConstraintLayout) rootView, divider, acceptButton,
          closeButton, rejectButton, card, saveButton, choicesLayout, scrollView,
          detailsTitleText, descriptionText, detailsLayout, vendorText, purposeText, legalText,
          linkText, footerText, privacyItemlistError);
    }
    // getResourceName turns the numeric id into its package:type/name form, so for example a
    // missing divider is reported by its resource name instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The layout is inflated with attach set to false, so bind runs on the layout's own root. Adding
   * it to parent is a separate step, so parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static ConsentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.consent_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
