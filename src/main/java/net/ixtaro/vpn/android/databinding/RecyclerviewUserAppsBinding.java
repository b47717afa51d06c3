/*
 * Wraps an inflated installed-app row whose root is a RelativeLayout holding an icon and a name
 * label. Inflation goes through bind, which checks for exclude_image and then exclude_name,
 * exposing the root as both getRoot and excludeItem. If either child is absent it throws
 * NullPointerException naming the first missing id.
 */
package net.ixtaro.vpn.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.ixtaro.vpn.android.R;

public final class RecyclerviewUserAppsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView excludeImage;

  @NonNull
  public final RelativeLayout excludeItem;

  @NonNull
  public final TextView excludeName;

  private RecyclerviewUserAppsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView excludeImage, @NonNull RelativeLayout excludeItem,
      @NonNull TextView excludeName) {
    this.rootView = rootView;
    this.excludeImage = excludeImage;
    this.excludeItem = excludeItem;
    this.excludeName = excludeName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewUserAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewUserAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added afterwards only when attachToParent is true, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.recyclerview_user_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewUserAppsBinding bind(@NonNull View rootView) {
    int id;
    // The id variable tracks the child being looked up, so breaking out of this block reports
    // whichever view was missing first.
    missingId: {
      id = R.id.exclude_image;
      ImageView excludeImage = ViewBindings.findChildViewById(rootView, id);
      if (excludeImage == null) {
        break missingId;
      }

      // The root stands in for excludeItem, so the layout's root must be a RelativeLayout or this
      // cast throws.
      RelativeLayout excludeItem = (RelativeLayout) rootView;

      id = R.id.exclude_name;
      TextView excludeName = ViewBindings.findChildViewById(rootView, id);
      if (excludeName == null) {
        break missingId;
      }

      return new RecyclerviewUserAppsBinding((RelativeLayout) rootView, excludeImage, excludeItem,
          excludeName);
    }
    // Reached only on a missing child; the thrown message joins the fixed prefix with the resource
    // name of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
