/*
 * Binds a ScrollView-rooted form to public fields: two text inputs with their TextInputLayout
 * wrappers, a submit button, four text views, a plain View, a progress bar and four guidelines.
 * inflate builds it from PrimaryResIds.scrollForm and forwards it to bind. bind looks up eighteen
 * children by ResourceIds2 ids in a fixed order and throws naming the first id that is missing.
 * The private constructor's parameter names differ from the public field names, so the mapping
 * must be read from the assignments rather than from the names.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class ScrollFormBinding3 implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Filled from the scrollFormContent lookup, which reaches the constructor as contentLayout.
   */
  @NonNull
  public final ConstraintLayout loginConstraintLayout;

  @NonNull
  public final ImageView logoImage;

  /**
   * Filled from scrollFormSubmit through the submitButton parameter.
   */
  @NonNull
  public final Button loginConfirmButton;

  @NonNull
  public final ConstraintLayout formLayout;

  @NonNull
  public final TextInputLayout loginEmailField;

  @NonNull
  public final TextInputEditText emailInput;

  /**
   * Filled from the scrollFormTitle lookup; loginSubscribe below comes from scrollFormHelper.
   */
  @NonNull
  public final TextView loginForgotPassword;

  @NonNull
  public final TextView loginSubscribe;

  /**
   * A plain View filled from scrollFormSeparator; loginFragmentProgress below comes from
   * scrollFormLoading.
   */
  @NonNull
  public final View loginFragmentCover;

  @NonNull
  public final ProgressBar loginFragmentProgress;

  @NonNull
  public final Guideline startGuide;

  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputEditText passwordInput;

  /**
   * Filled from scrollFormError through the errorText parameter.
   */
  @NonNull
  public final TextView loginErrorField;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final Guideline topGuide;

  @NonNull
  public final Guideline bottomGuide;

  /**
   * Parameters are positional. A call that swaps two arguments of the same type, such as the two
   * TextInputLayout, the four Guideline or the TextView parameters, still compiles, so the
   * argument order in bind must match this list exactly.
   */
  private ScrollFormBinding3(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView logoImage,
      @NonNull Button submitButton, @NonNull ConstraintLayout formLayout,
      @NonNull TextInputLayout emailLayout, @NonNull TextInputEditText emailInput,
      @NonNull TextView titleText, @NonNull TextView helperText, @NonNull View separator,
      @NonNull ProgressBar loadingBar, @NonNull Guideline startGuide, @NonNull Guideline endGuide,
      @NonNull TextInputLayout passwordLayout, @NonNull TextInputEditText passwordInput,
      @NonNull TextView errorText, @NonNull TextView hintText, @NonNull Guideline topGuide,
      @NonNull Guideline bottomGuide) {
    this.rootView = rootView;
    this.loginConstraintLayout = contentLayout;
    this.logoImage = logoImage;
    this.loginConfirmButton = submitButton;
    this.formLayout = formLayout;
    this.loginEmailField = emailLayout;
    this.emailInput = emailInput;
    this.loginForgotPassword = titleText;
    this.loginSubscribe = helperText;
    this.loginFragmentCover = separator;
    this.loginFragmentProgress = loadingBar;
    this.startGuide = startGuide;
    this.endGuide = endGuide;
    this.passwordLayout = passwordLayout;
    this.passwordInput = passwordInput;
    this.loginErrorField = errorText;
    this.hintText = hintText;
    this.topGuide = topGuide;
    this.bottomGuide = bottomGuide;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * attachToParent true requires a non-null parent, since the freshly inflated root is then added
   * with addView. With false, the parent only supplies layout parameters.
   */
  @NonNull
  public static ScrollFormBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(PrimaryResIds.scrollForm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollFormBinding3 bind(@NonNull View rootView) {
    // id holds the lookup in progress; for example, if only passwordInput is absent, thirteen
    // lookups succeed and the message names scrollFormPasswordInput.
    int id = ResourceIds2.scrollFormContent;
    // Left with the id of the first view that is missing.
    missingId: {
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormLogo;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormSubmit;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormForm;
      ConstraintLayout formLayout = ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormEmailLayout;
      // The wrapper and its inner edit text are found separately from the root; nothing checks
      // that emailInput actually sits inside emailLayout, and the same holds for the password
      // pair.
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormEmailInput;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormHelper;
      TextView helperText = ViewBindings.findChildViewById(rootView, id);
      if (helperText == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormSeparator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormLoading;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormStartGuide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormEndGuide;
      Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormPasswordLayout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormPasswordInput;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormError;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormHint;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormTopGuide;
      Guideline topGuide = ViewBindings.findChildViewById(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      id = ResourceIds2.scrollFormBottomGuide;
      Guideline bottomGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuide == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order: titleText lands in
      // loginForgotPassword, helperText in loginSubscribe, and separator in loginFragmentCover.
      return new ScrollFormBinding3((ScrollView) rootView, contentLayout, logoImage, submitButton,
          formLayout, emailLayout, emailInput, titleText, helperText, separator, loadingBar,
          startGuide, endGuide, passwordLayout, passwordInput, errorText, hintText, topGuide,
          bottomGuide);
    }
    // Reached only through a break; the message carries the resource name of the id whose lookup
    // returned null.
    throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
