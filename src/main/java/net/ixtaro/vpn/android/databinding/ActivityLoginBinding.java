/*
 * Binds the activity_login layout to typed fields: three buttons, two guidelines, two text input
 * fields with their two TextInputLayout containers, a title text view and an image. Both inflate
 * overloads load the layout and pass its root to bind, which finds each view by ID and throws on
 * the first one absent, so only a complete binding is built through the private constructor. All
 * fields are final, and getRoot returns the root for display.
 */
package net.ixtaro.vpn.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.ixtaro.vpn.android.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Root of the inflated tree, typed as ConstraintLayout because bind casts the root to that
   * class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnJoin;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnPass;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  /**
   * The two TextInputEditText fields hold the text the user enters; the two TextInputLayout fields
   * are separate views found by their own IDs.
   */
  @NonNull
  public final TextInputEditText inputLoginId;

  @NonNull
  public final TextInputEditText inputLoginPassword;

  @NonNull
  public final TextView loginTitle;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextInputLayout textLayoutLoginId;

  @NonNull
  public final TextInputLayout textLayoutLoginPassword;

  /**
   * Stores references only; bind passes them in field order after checking each one, so none can
   * be null.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnJoin,
      @NonNull Button btnLogin, @NonNull Button btnPass, @NonNull Guideline guidelineLeft,
      @NonNull Guideline guidelineRight, @NonNull TextInputEditText inputLoginId,
      @NonNull TextInputEditText inputLoginPassword, @NonNull TextView loginTitle,
      @NonNull ImageView logo, @NonNull TextInputLayout textLayoutLoginId,
      @NonNull TextInputLayout textLayoutLoginPassword) {
    this.rootView = rootView;
    this.btnJoin = btnJoin;
    this.btnLogin = btnLogin;
    this.btnPass = btnPass;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.inputLoginId = inputLoginId;
    this.inputLoginPassword = inputLoginPassword;
    this.loginTitle = loginTitle;
    this.logo = logo;
    this.textLayoutLoginId = textLayoutLoginId;
    this.textLayoutLoginPassword = textLayoutLoginPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent container, the form used when getRoot is passed straight to
   * setContentView.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets attachToRoot false so it returns the layout root itself; the root is added
   * to parent afterwards only when attachToParent is true.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Tries the 11 IDs in order, keeping the one being tried in id, so an early break reports
   * exactly the first absent view. If logo were missing, id would equal R.id.logo and the two
   * TextInputLayout lookups would be skipped.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_join;
      Button btnJoin = ViewBindings.findChildViewById(rootView, id);
      if (btnJoin == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_pass;
      Button btnPass = ViewBindings.findChildViewById(rootView, id);
      if (btnPass == null) {
        break missingId;
      }

      id = R.id.guideline_left;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guideline_right;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.input_login_id;
      TextInputEditText inputLoginId = ViewBindings.findChildViewById(rootView, id);
      if (inputLoginId == null) {
        break missingId;
      }

      id = R.id.input_login_password;
      TextInputEditText inputLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLoginPassword == null) {
        break missingId;
      }

      id = R.id.login_title;
      TextView loginTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginTitle == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.textLayout_login_id;
      TextInputLayout textLayoutLoginId = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutLoginId == null) {
        break missingId;
      }

      id = R.id.textLayout_login_password;
      TextInputLayout textLayoutLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutLoginPassword == null) {
        break missingId;
      }

      // Reached only when all 11 lookups succeeded; the cast fails if the layout root is not a
      // ConstraintLayout.
      return new ActivityLoginBinding((ConstraintLayout) rootView, btnJoin, btnLogin, btnPass,
          guidelineLeft, guidelineRight, inputLoginId, inputLoginPassword, loginTitle, logo,
          textLayoutLoginId, textLayoutLoginPassword);
    }
    // Converts the failing numeric ID into its readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
