/*
 * Binds fragment_exclude_apps, whose root is the RecyclerView itself. bind does no id lookup and
 * so never reports a missing view; it just casts the root, so rootView and recyclerExcludeApps
 * refer to the same object.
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
 * Binding for fragment_exclude_apps. The root RecyclerView is also recyclerExcludeApps.
 */
public final class FragmentExcludeAppsBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerExcludeApps;

  private FragmentExcludeAppsBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerExcludeApps) {
    this.rootView = rootView;
    this.recyclerExcludeApps = recyclerExcludeApps;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExcludeAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExcludeAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached through addView below only when attachToParent is true; otherwise the
    // parent just supplies layout params.
    View root = inflater.inflate(R.layout.fragment_exclude_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExcludeAppsBinding bind(@NonNull View rootView) {
    // A root of any other type throws ClassCastException here, not the missing-view exception the
    // other bindings throw.
    RecyclerView recyclerExcludeApps = (RecyclerView) rootView;

    return new FragmentExcludeAppsBinding((RecyclerView) rootView, recyclerExcludeApps);
  }
}
