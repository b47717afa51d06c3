/*
 * Binds fragment_user_apps, a layout made of a single RecyclerView root. bind casts that root and
 * stores it twice, as rootView and recyclerUserApps, with no id search and so no missing-view
 * error.
 */
package net.ixtaro.vpn.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import net.ixtaro.vpn.android.R;

/**
 * Binding for fragment_user_apps. The root RecyclerView is also recyclerUserApps.
 */
public final class FragmentUserAppsBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerUserApps;

  private FragmentUserAppsBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerUserApps) {
    this.rootView = rootView;
    this.recyclerUserApps = recyclerUserApps;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so addView below decides, and it attaches only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_user_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserAppsBinding bind(@NonNull View rootView) {
    // Any root that is not a RecyclerView makes this cast throw ClassCastException.
    RecyclerView recyclerUserApps = (RecyclerView) rootView;

    return new FragmentUserAppsBinding((RecyclerView) rootView, recyclerUserApps);
  }
}
