/*
 * Binds activity_server_change to typed fields. inflate creates the layout and passes the root to
 * bind. bind finds the button and the ListView by id, then either returns a binding holding both
 * or throws naming the first view it could not find.
 */
package net.ixtaro.vpn.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.ixtaro.vpn.android.R;

/**
 * Binding for activity_server_change.
 */
public final class ActivityServerChangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnChangeServer;

  @NonNull
  public final ListView listviewServerChange;

  private ActivityServerChangeBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnChangeServer, @NonNull ListView listviewServerChange) {
    this.rootView = rootView;
    this.btnChangeServer = btnChangeServer;
    this.listviewServerChange = listviewServerChange;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; it gains the view through addView
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_server_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerChangeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, button first. Each one sets id before searching, so a break
    // leaves id on the missing view, e.g. R.id.listview_server_change when only the list is
    // absent.
    missingId: {
      id = R.id.btn_changeServer;
      Button btnChangeServer = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeServer == null) {
        break missingId;
      }

      id = R.id.listview_server_change;
      ListView listviewServerChange = ViewBindings.findChildViewById(rootView, id);
      if (listviewServerChange == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the root must be a LinearLayout or this cast
      // throws ClassCastException.
      return new ActivityServerChangeBinding((LinearLayout) rootView, btnChangeServer,
          listviewServerChange);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
