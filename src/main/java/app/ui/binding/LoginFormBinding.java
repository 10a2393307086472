/*
 * Binds a form layout rooted in a ScrollView: an inner ConstraintLayout, two buttons, three
 * text-input layout and edit-text pairs, a nested container, two guidelines, a button row and an
 * InvisibleField. inflate creates the tree from PrimaryResIds.loginFormLayout and calls bind,
 * which resolves each child by its ResourceIds2 id in a fixed order. Thirteen lookups are required
 * and stop bind with a NullPointerException naming the first missing id. The InvisibleField lookup
 * has no check, so hiddenField is the one public field that may be null on a built binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.beltenia.rmcbfmplay.app.widget.InvisibleField;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class LoginFormBinding implements ViewBinding {
  private final ScrollView root;

  public final ConstraintLayout changePasswordConstraintLayout;

  public final Button loginButton;

  public final TextInputLayout emailLayout;

  public final TextInputEditText emailInput;

  public final ConstraintLayout passwordContainer;

  public final Guideline startGuideline;

  public final Guideline endGuideline;

  public final TextInputLayout passwordLayout;

  public final TextInputEditText passwordInput;

  public final TextInputLayout confirmLayout;

  public final TextInputEditText confirmInput;

  public final LinearLayout buttonRow;

  public final Button registerButton;

  public final InvisibleField hiddenField;

  /**
   * formLayout fills changePasswordConstraintLayout; every other parameter goes to the field of
   * the same name.
   */
  private LoginFormBinding(ScrollView root, ConstraintLayout formLayout, Button loginButton,
      TextInputLayout emailLayout, TextInputEditText emailInput,
      ConstraintLayout passwordContainer, Guideline startGuideline, Guideline endGuideline,
      TextInputLayout passwordLayout, TextInputEditText passwordInput,
      TextInputLayout confirmLayout, TextInputEditText confirmInput, LinearLayout buttonRow,
      Button registerButton, InvisibleField hiddenField) {
    this.root = root;
    this.changePasswordConstraintLayout = formLayout;
    this.loginButton = loginButton;
    this.emailLayout = emailLayout;
    this.emailInput = emailInput;
    this.passwordContainer = passwordContainer;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.passwordLayout = passwordLayout;
    this.passwordInput = passwordInput;
    this.confirmLayout = confirmLayout;
    this.confirmInput = confirmInput;
    this.buttonRow = buttonRow;
    this.registerButton = registerButton;
    this.hiddenField = hiddenField;
  }

  @Override
  public ScrollView getRoot() {
    return root;
  }

  /**
   * Each required view is fetched and checked before the next, so the exception reports the
   * earliest missing one in this order. For example, if only loginConfirmInput is absent, ten
   * lookups succeed, the eleventh returns null and breaks out, and the message names
   * loginConfirmInput.
   */
  public static LoginFormBinding bind(View rootView) {
    // Each missing required view breaks out with its id.
    int id;
    missingId: {
      id = ResourceIds2.loginForm;
      ConstraintLayout formLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      id = ResourceIds2.loginButton;
      Button loginButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = ResourceIds2.loginEmailLayout;
      TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = ResourceIds2.loginEmailInput;
      TextInputEditText emailInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = ResourceIds2.loginPasswordContainer;
      ConstraintLayout passwordContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (passwordContainer == null) {
        break missingId;
      }

      id = ResourceIds2.loginStartGuideline;
      Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.loginEndGuideline;
      Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.loginPasswordLayout;
      TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = ResourceIds2.loginPasswordInput;
      TextInputEditText passwordInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = ResourceIds2.loginConfirmLayout;
      TextInputLayout confirmLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = ResourceIds2.loginConfirmInput;
      TextInputEditText confirmInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (confirmInput == null) {
        break missingId;
      }

      id = ResourceIds2.loginButtonRow;
      LinearLayout buttonRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = ResourceIds2.loginRegisterButton;
      Button registerButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      // Not checked for null and not assigned to id, so a missing hidden field neither aborts
      // binding nor appears in the exception message; callers must null-check hiddenField.
      InvisibleField hiddenField = (InvisibleField) ViewBindings.findChildViewById(rootView,
          ResourceIds2.loginHiddenField);

      // The ScrollView cast runs only after all required children are found, and it throws
      // ClassCastException if the layout's root is another view type.
      return new LoginFormBinding((ScrollView) rootView, formLayout, loginButton, emailLayout,
          emailInput, passwordContainer, startGuideline, endGuideline, passwordLayout, passwordInput,
          confirmLayout, confirmInput, buttonRow, registerButton, hiddenField);
    }
    // getResourceName maps the failing numeric id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with attachToParent false and attaches by addView only when asked, so the binding
   * always wraps the inflated ScrollView, never parent. A null parent with attachToParent true
   * throws NullPointerException.
   */
  public static LoginFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(PrimaryResIds.loginFormLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
