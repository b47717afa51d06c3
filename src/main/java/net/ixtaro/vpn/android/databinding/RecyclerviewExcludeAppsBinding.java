/*
 * Wraps an inflated excluded-app row whose root is a LinearLayoutCompat holding a remove button,
 * an icon and a name label. Both inflate overloads end in bind, which looks up each child in turn
 * and builds the binding only when all three are present. The root itself is exposed as both
 * getRoot and userAppsItem.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.ixtaro.vpn.android.R;

public final class RecyclerviewExcludeAppsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Button btnRemove;

  @NonNull
  public final ImageView userAppsImage;

  @NonNull
  public final LinearLayoutCompat userAppsItem;

  @NonNull
  public final TextView userAppsName;

  private RecyclerviewExcludeAppsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull Button btnRemove, @NonNull ImageView userAppsImage,
      @NonNull LinearLayoutCompat userAppsItem, @NonNull TextView userAppsName) {
    this.rootView = rootView;
    this.btnRemove = btnRemove;
    this.userAppsImage = userAppsImage;
    this.userAppsItem = userAppsItem;
    this.userAppsName = userAppsName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewExcludeAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewExcludeAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view afterwards when asked, so attachToParent true
    // with a null parent throws NullPointerException on addView.
    View root = inflater.inflate(R.layout.recyclerview_exclude_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewExcludeAppsBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to the view about to be searched for, so the first null result
    // leaves id naming exactly the missing child; for example, if btn_remove is found but
    // userApps_image is not, the error names userApps_image.
    missingId: {
      id = R.id.btn_remove;
      Button btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.userApps_image;
      ImageView userAppsImage = ViewBindings.findChildViewById(rootView, id);
      if (userAppsImage == null) {
        break missingId;
      }

      // The root is reused as userAppsItem rather than looked up, so a root of another type throws
      // ClassCastException here.
      LinearLayoutCompat userAppsItem = (LinearLayoutCompat) rootView;

      id = R.id.userApps_name;
      TextView userAppsName = ViewBindings.findChildViewById(rootView, id);
      if (userAppsName == null) {
        break missingId;
      }

      return new RecyclerviewExcludeAppsBinding((LinearLayoutCompat) rootView, btnRemove,
          userAppsImage, userAppsItem, userAppsName);
    }
    // Only reached through a break, so id is the first missing view; getResourceName turns it into
    // the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
