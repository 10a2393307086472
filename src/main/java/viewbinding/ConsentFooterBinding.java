/*
 * Binds the views of the consent_footer layout, whose root is a LinearLayout, to typed final
 * fields. inflate creates the tree unattached, adds it to parent only on request, and passes the
 * root to bind. bind looks up eleven child views by id in order and throws a NullPointerException
 * naming the first one that is absent. Callers then reach the buttons and texts directly through
 * the public fields.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.privacy2.R;

public final class ConsentFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton acceptAllButton;

  @NonNull
  public final ConstraintLayout buttonsLayout;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView fifthText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final MaterialButton rejectAllButton;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  /**
   * Reached only from bind. Parameters come in lookup order, which differs from field order, so
   * both lists must stay matched by name when the layout changes.
   */
  private ConsentFooterBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton acceptAllButton, @NonNull MaterialButton rejectAllButton,
      @NonNull ConstraintLayout buttonsLayout, @NonNull TextView headerText,
      @NonNull TextView bodyText, @NonNull ImageView logo, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull TextView thirdText, @NonNull TextView fourthText,
      @NonNull TextView fifthText) {
    this.rootView = rootView;
    this.acceptAllButton = acceptAllButton;
    this.buttonsLayout = buttonsLayout;
    this.logo = logo;
    this.bodyText = bodyText;
    this.firstText = firstText;
    this.fifthText = fifthText;
    this.fourthText = fourthText;
    this.headerText = headerText;
    this.rejectAllButton = rejectAllButton;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The same object that was passed to bind.
    return rootView;
  }

  @NonNull
  public static ConsentFooterBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break means id still holds the id whose lookup just returned null, and
    // the code after the block relies on that.
    missingId: {
      id = R.id.accept_all_button;
      MaterialButton acceptAllButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptAllButton == null) {
        break missingId;
      }

      id = R.id.reject_all_button;
      MaterialButton rejectAllButton = ViewBindings.findChildViewById(rootView, id);
      if (rejectAllButton == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      ConstraintLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.body_text;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.third_text;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.fourth_text;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = R.id.fifth_text;
      TextView fifthText = ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned views. The cast requires the root to be a
      // LinearLayout and throws ClassCastException otherwise.
      return new ConsentFooterBinding((LinearLayout) rootView, acceptAllButton, rejectAllButton,
          buttonsLayout, headerText, bodyText, logo, firstText, secondText, thirdText, fourthText,
          fifthText);
    }
    // The resource name, not the raw integer, goes into the message, so the absent view can be
    // identified from the exception text alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ConsentFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here, so the inflated root rather than parent is returned and bound. When
    // attachToParent is true, parent must not be null because addView is then called on it.
    View root = inflater.inflate(R.layout.consent_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
