/*
 * Gives typed access to the activity_add_device layout: the root ConstraintLayout and ten child
 * views, a button, four guidelines, an inner layout and four text views. inflate builds the view
 * tree and passes it to bind. bind looks up each required ID in turn and returns a binding only if
 * all of them are found. Otherwise it throws a NullPointerException naming the first ID that was
 * missing.
 */
package net.ixtaro.vpn.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.ixtaro.vpn.android.R;

public final class ActivityAddDeviceBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout, and the same object getRoot returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnAddDevice;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final Guideline guidelineTop2;

  @NonNull
  public final Guideline guidelineTop3;

  @NonNull
  public final ConstraintLayout layoutText;

  @NonNull
  public final TextView textviewFirst;

  @NonNull
  public final TextView textviewFourth;

  @NonNull
  public final TextView textviewSecond;

  @NonNull
  public final TextView textviewThird;

  /**
   * Private, so instances are made only by bind, after every lookup has succeeded.
   */
  private ActivityAddDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnAddDevice, @NonNull Guideline guidelineLeft,
      @NonNull Guideline guidelineRight, @NonNull Guideline guidelineTop2,
      @NonNull Guideline guidelineTop3, @NonNull ConstraintLayout layoutText,
      @NonNull TextView textviewFirst, @NonNull TextView textviewFourth,
      @NonNull TextView textviewSecond, @NonNull TextView textviewThird) {
    this.rootView = rootView;
    this.btnAddDevice = btnAddDevice;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.guidelineTop2 = guidelineTop2;
    this.guidelineTop3 = guidelineTop3;
    this.layoutText = layoutText;
    this.textviewFirst = textviewFirst;
    this.textviewFourth = textviewFourth;
    this.textviewSecond = textviewSecond;
    this.textviewThird = textviewThird;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the returned view is the layout root, not the parent, and then
    // adds it by hand when asked; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_add_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddDeviceBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it names the view that was not found.
    int id;
    // Any failed lookup breaks out to the throw below, and reaching the return means all ten views
    // exist.
    missingId: {
      id = R.id.btn_addDevice;
      // Searches below rootView for a view with this ID; a view of another type fails with a
      // ClassCastException rather than null.
      ImageButton btnAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnAddDevice == null) {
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

      id = R.id.guideline_top2;
      Guideline guidelineTop2 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop2 == null) {
        break missingId;
      }

      id = R.id.guideline_top3;
      Guideline guidelineTop3 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop3 == null) {
        break missingId;
      }

      id = R.id.layout_text;
      ConstraintLayout layoutText = ViewBindings.findChildViewById(rootView, id);
      if (layoutText == null) {
        break missingId;
      }

      id = R.id.textview_first;
      TextView textviewFirst = ViewBindings.findChildViewById(rootView, id);
      if (textviewFirst == null) {
        break missingId;
      }

      id = R.id.textview_fourth;
      TextView textviewFourth = ViewBindings.findChildViewById(rootView, id);
      if (textviewFourth == null) {
        break missingId;
      }

      id = R.id.textview_second;
      TextView textviewSecond = ViewBindings.findChildViewById(rootView, id);
      if (textviewSecond == null) {
        break missingId;
      }

      id = R.id.textview_third;
      TextView textviewThird = ViewBindings.findChildViewById(rootView, id);
      if (textviewThird == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new ActivityAddDeviceBinding((ConstraintLayout) rootView, btnAddDevice, guidelineLeft,
          guidelineRight, guidelineTop2, guidelineTop3, layoutText, textviewFirst, textviewFourth,
          textviewSecond, textviewThird);
    }
    // getResourceName gives the package:type/name form, so a missing button yields a message
    // ending in "id/btn_addDevice".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
