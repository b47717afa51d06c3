/*
 * Binds the activity_password_change layout to typed fields: one button, four guidelines, three
 * text input fields with their three TextInputLayout containers, and two text views. Both inflate
 * overloads load the layout and end in bind, which looks up every view by ID in a fixed order,
 * throws on the first absent one and otherwise calls the private constructor. Fields are final and
 * set once, so a binding always refers to the single view tree it was built from, and getRoot
 * returns that tree's root.
 */
package net.ixtaro.vpn.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class ActivityPasswordChangeBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind casts the layout's root to ConstraintLayout, so changing the
   * root class in the layout breaks binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPasswordChange;

  /**
   * The four guidelines are constraint anchors only, but bind still requires each one, so deleting
   * one from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final Guideline guidelineTop;

  /**
   * The three TextInputEditText fields carry the entered text; the three TextInputLayout fields
   * below are distinct views with their own IDs.
   */
  @NonNull
  public final TextInputEditText inputPassEmail;

  @NonNull
  public final TextInputEditText inputPassName;

  @NonNull
  public final TextInputEditText inputPassPhoneNumber;

  /**
   * Two separate TextView fields, each required by bind.
   */
  @NonNull
  public final TextView passwordChangeSub;

  @NonNull
  public final TextView passwordChangeTitle;

  @NonNull
  public final TextInputLayout textLayoutPassEmail;

  @NonNull
  public final TextInputLayout textLayoutPassName;

  @NonNull
  public final TextInputLayout textLayoutPassPhoneNumber;

  /**
   * Assigns the references bind has already checked; parameter order matches field order and the
   * single call in bind, so all three must change together when a view is added.
   */
  private ActivityPasswordChangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnPasswordChange, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight,
      @NonNull Guideline guidelineTop, @NonNull TextInputEditText inputPassEmail,
      @NonNull TextInputEditText inputPassName, @NonNull TextInputEditText inputPassPhoneNumber,
      @NonNull TextView passwordChangeSub, @NonNull TextView passwordChangeTitle,
      @NonNull TextInputLayout textLayoutPassEmail, @NonNull TextInputLayout textLayoutPassName,
      @NonNull TextInputLayout textLayoutPassPhoneNumber) {
    this.rootView = rootView;
    this.btnPasswordChange = btnPasswordChange;
    this.guidelineEnd = guidelineEnd;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.guidelineTop = guidelineTop;
    this.inputPassEmail = inputPassEmail;
    this.inputPassName = inputPassName;
    this.inputPassPhoneNumber = inputPassPhoneNumber;
    this.passwordChangeSub = passwordChangeSub;
    this.passwordChangeTitle = passwordChangeTitle;
    this.textLayoutPassEmail = textLayoutPassEmail;
    this.textLayoutPassName = textLayoutPassName;
    this.textLayoutPassPhoneNumber = textLayoutPassPhoneNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, the form for an activity that passes getRoot to setContentView.
   */
  @NonNull
  public static ActivityPasswordChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater derive layout parameters, while attachToRoot false keeps the
   * return value the layout root that bind needs; the manual addView then attaches it only on
   * request.
   */
  @NonNull
  public static ActivityPasswordChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_password_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its ID in id before searching, so after any early break id still names the
   * view that was missing. For example, if passwordChange_sub were absent, id would be
   * R.id.passwordChange_sub, the title and the three TextInputLayout lookups would not run, and
   * the exception would report that name.
   */
  @NonNull
  public static ActivityPasswordChangeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Exiting this block by break means a required view was not found; falling through to the
    // return means all 14 lookups succeeded.
    missingId: {
      id = R.id.btn_passwordChange;
      Button btnPasswordChange = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordChange == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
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

      id = R.id.guideline_top;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.input_passEmail;
      TextInputEditText inputPassEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputPassEmail == null) {
        break missingId;
      }

      id = R.id.input_passName;
      TextInputEditText inputPassName = ViewBindings.findChildViewById(rootView, id);
      if (inputPassName == null) {
        break missingId;
      }

      id = R.id.input_passPhoneNumber;
      TextInputEditText inputPassPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (inputPassPhoneNumber == null) {
        break missingId;
      }

      id = R.id.passwordChange_sub;
      TextView passwordChangeSub = ViewBindings.findChildViewById(rootView, id);
      if (passwordChangeSub == null) {
        break missingId;
      }

      id = R.id.passwordChange_title;
      TextView passwordChangeTitle = ViewBindings.findChildViewById(rootView, id);
      if (passwordChangeTitle == null) {
        break missingId;
      }

      id = R.id.textLayout_passEmail;
      TextInputLayout textLayoutPassEmail = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutPassEmail == null) {
        break missingId;
      }

      id = R.id.textLayout_passName;
      TextInputLayout textLayoutPassName = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutPassName == null) {
        break missingId;
      }

      id = R.id.textLayout_passPhoneNumber;
      TextInputLayout textLayoutPassPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutPassPhoneNumber == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout,
      // separately from the missing-view path below.
      return new ActivityPasswordChangeBinding((ConstraintLayout) rootView, btnPasswordChange,
          guidelineEnd, guidelineLeft, guidelineRight, guidelineTop, inputPassEmail, inputPassName,
          inputPassPhoneNumber, passwordChangeSub, passwordChangeTitle, textLayoutPassEmail,
          textLayoutPassName, textLayoutPassPhoneNumber);
    }
    // getResourceName gives the ID in package:type/entry form so the exception names the view
    // instead of showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout that lacks a required view fail when binding rather than later
    // at the first use of a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
