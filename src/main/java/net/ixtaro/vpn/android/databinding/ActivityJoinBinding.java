/*
 * Binds the activity_join layout to typed fields: three buttons is wrong, so precisely two
 * buttons, two check boxes, four guidelines, seven text input fields, their seven TextInputLayout
 * containers and one title text view. Both inflate overloads load the layout and end in bind,
 * which finds every view by ID, checks each is present and only then calls the private
 * constructor, so a built binding never holds a null field. The fields are final and set once, and
 * getRoot hands out the root for the caller to display. Nothing is shared between instances, and
 * each binding belongs to the one view tree it was built from.
 */
package net.ixtaro.vpn.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

public final class ActivityJoinBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; typed as ConstraintLayout because bind casts
   * the root to that class before calling the constructor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCheckEmail;

  @NonNull
  public final Button btnJoin;

  @NonNull
  public final CheckBox check1;

  @NonNull
  public final CheckBox check2;

  /**
   * The four guidelines are constraint anchors with no input role, yet bind treats them as
   * required like every other field, so removing one from the layout makes bind throw.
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
   * The seven TextInputEditText fields are the widgets whose text holds what the user typed; the
   * seven TextInputLayout fields further down are separate views, each found by its own ID.
   */
  @NonNull
  public final TextInputEditText inputEmail;

  @NonNull
  public final TextInputEditText inputName;

  @NonNull
  public final TextInputEditText inputNickName;

  @NonNull
  public final TextInputEditText inputPassword;

  @NonNull
  public final TextInputEditText inputPasswordCheck;

  @NonNull
  public final TextInputEditText inputPhoneNumber;

  @NonNull
  public final TextInputEditText inputRecommend;

  @NonNull
  public final TextView joinTitle;

  @NonNull
  public final TextInputLayout textLayoutEmail;

  @NonNull
  public final TextInputLayout textLayoutName;

  @NonNull
  public final TextInputLayout textLayoutNickName;

  @NonNull
  public final TextInputLayout textLayoutPassword;

  @NonNull
  public final TextInputLayout textLayoutPasswordCheck;

  @NonNull
  public final TextInputLayout textLayoutPhoneNumber;

  @NonNull
  public final TextInputLayout textLayoutRecommend;

  /**
   * Only stores references; all lookup and validation happens in bind, which passes the arguments
   * in the same order the fields are declared, so adding a view means changing the fields, this
   * parameter list and the call in bind together.
   */
  private ActivityJoinBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCheckEmail,
      @NonNull Button btnJoin, @NonNull CheckBox check1, @NonNull CheckBox check2,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineLeft,
      @NonNull Guideline guidelineRight, @NonNull Guideline guidelineTop,
      @NonNull TextInputEditText inputEmail, @NonNull TextInputEditText inputName,
      @NonNull TextInputEditText inputNickName, @NonNull TextInputEditText inputPassword,
      @NonNull TextInputEditText inputPasswordCheck, @NonNull TextInputEditText inputPhoneNumber,
      @NonNull TextInputEditText inputRecommend, @NonNull TextView joinTitle,
      @NonNull TextInputLayout textLayoutEmail, @NonNull TextInputLayout textLayoutName,
      @NonNull TextInputLayout textLayoutNickName, @NonNull TextInputLayout textLayoutPassword,
      @NonNull TextInputLayout textLayoutPasswordCheck,
      @NonNull TextInputLayout textLayoutPhoneNumber,
      @NonNull TextInputLayout textLayoutRecommend) {
    this.rootView = rootView;
    this.btnCheckEmail = btnCheckEmail;
    this.btnJoin = btnJoin;
    this.check1 = check1;
    this.check2 = check2;
    this.guidelineEnd = guidelineEnd;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.guidelineTop = guidelineTop;
    this.inputEmail = inputEmail;
    this.inputName = inputName;
    this.inputNickName = inputNickName;
    this.inputPassword = inputPassword;
    this.inputPasswordCheck = inputPasswordCheck;
    this.inputPhoneNumber = inputPhoneNumber;
    this.inputRecommend = inputRecommend;
    this.joinTitle = joinTitle;
    this.textLayoutEmail = textLayoutEmail;
    this.textLayoutName = textLayoutName;
    this.textLayoutNickName = textLayoutNickName;
    this.textLayoutPassword = textLayoutPassword;
    this.textLayoutPasswordCheck = textLayoutPasswordCheck;
    this.textLayoutPhoneNumber = textLayoutPhoneNumber;
    this.textLayoutRecommend = textLayoutRecommend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container; this is the
   * form for an activity that passes getRoot to setContentView.
   */
  @NonNull
  public static ActivityJoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets attachToRoot false, so it returns the layout's own root rather than
   * parent, which bind needs; when attachToParent is true the root is then added to parent here.
   * Passing parent still lets the inflater build layout parameters suited to that container.
   */
  @NonNull
  public static ActivityJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view beneath rootView in a fixed order and stops at the first one
   * absent. The shared id variable always holds the ID currently being tried, so when the block is
   * left early it names exactly the missing view. For example, if check1 were absent, the break at
   * its check leaves id equal to R.id.check1, the later lookups never run, and the exception
   * reports that ID.
   */
  @NonNull
  public static ActivityJoinBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this labelled block by break means one lookup returned null; reaching the return at
    // its end means all 23 views were found.
    missingId: {
      id = R.id.btn_checkEmail;
      Button btnCheckEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckEmail == null) {
        break missingId;
      }

      id = R.id.btn_join;
      Button btnJoin = ViewBindings.findChildViewById(rootView, id);
      if (btnJoin == null) {
        break missingId;
      }

      id = R.id.check1;
      CheckBox check1 = ViewBindings.findChildViewById(rootView, id);
      if (check1 == null) {
        break missingId;
      }

      id = R.id.check2;
      CheckBox check2 = ViewBindings.findChildViewById(rootView, id);
      if (check2 == null) {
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

      id = R.id.input_email;
      TextInputEditText inputEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }

      id = R.id.input_name;
      TextInputEditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.input_nickName;
      TextInputEditText inputNickName = ViewBindings.findChildViewById(rootView, id);
      if (inputNickName == null) {
        break missingId;
      }

      id = R.id.input_password;
      TextInputEditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.input_passwordCheck;
      TextInputEditText inputPasswordCheck = ViewBindings.findChildViewById(rootView, id);
      if (inputPasswordCheck == null) {
        break missingId;
      }

      id = R.id.input_phoneNumber;
      TextInputEditText inputPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (inputPhoneNumber == null) {
        break missingId;
      }

      id = R.id.input_recommend;
      TextInputEditText inputRecommend = ViewBindings.findChildViewById(rootView, id);
      if (inputRecommend == null) {
        break missingId;
      }

      id = R.id.join_title;
      TextView joinTitle = ViewBindings.findChildViewById(rootView, id);
      if (joinTitle == null) {
        break missingId;
      }

      id = R.id.textLayout_email;
      TextInputLayout textLayoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutEmail == null) {
        break missingId;
      }

      id = R.id.textLayout_name;
      TextInputLayout textLayoutName = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutName == null) {
        break missingId;
      }

      id = R.id.textLayout_nickName;
      TextInputLayout textLayoutNickName = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutNickName == null) {
        break missingId;
      }

      id = R.id.textLayout_password;
      TextInputLayout textLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutPassword == null) {
        break missingId;
      }

      id = R.id.textLayout_passwordCheck;
      TextInputLayout textLayoutPasswordCheck = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutPasswordCheck == null) {
        break missingId;
      }

      id = R.id.textLayout_phoneNumber;
      TextInputLayout textLayoutPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutPhoneNumber == null) {
        break missingId;
      }

      id = R.id.textLayout_recommend;
      TextInputLayout textLayoutRecommend = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutRecommend == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root class would
      // throw ClassCastException here instead of the exception below.
      return new ActivityJoinBinding((ConstraintLayout) rootView, btnCheckEmail, btnJoin, check1,
          check2, guidelineEnd, guidelineLeft, guidelineRight, guidelineTop, inputEmail, inputName,
          inputNickName, inputPassword, inputPasswordCheck, inputPhoneNumber, inputRecommend,
          joinTitle, textLayoutEmail, textLayoutName, textLayoutNickName, textLayoutPassword,
          textLayoutPasswordCheck, textLayoutPhoneNumber, textLayoutRecommend);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, so the message shows
    // the view's name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, at bind time, stops a layout that lacks a required view from surfacing later
    // as a null dereference somewhere in the activity code.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
