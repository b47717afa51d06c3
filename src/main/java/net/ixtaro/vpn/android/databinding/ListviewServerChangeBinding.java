/*
 * Wraps an inflated server-list row whose root is a LinearLayout containing a RadioButton with id
 * server_name. Both inflate overloads funnel into bind, which looks up the child view and either
 * returns a binding holding the root and that button or throws naming the missing id.
 */
package net.ixtaro.vpn.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.ixtaro.vpn.android.R;

public final class ListviewServerChangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout searchStationInfo;

  @NonNull
  public final RadioButton serverName;

  private ListviewServerChangeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout searchStationInfo, @NonNull RadioButton serverName) {
    this.rootView = rootView;
    this.searchStationInfo = searchStationInfo;
    this.serverName = serverName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewServerChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewServerChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the parent only supplies layout params; attaching is a
    // separate addView, and passing true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.listview_server_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewServerChangeBinding bind(@NonNull View rootView) {
    // The root view doubles as searchStationInfo, so a root that is not a LinearLayout fails here
    // with ClassCastException.
    LinearLayout searchStationInfo = (LinearLayout) rootView;

    int id;
    // A missing child breaks out of this labeled block with id still holding that child's id,
    // which the code after the block turns into the error message.
    missingId: {
      id = R.id.server_name;
      RadioButton serverName = ViewBindings.findChildViewById(rootView, id);
      if (serverName == null) {
        break missingId;
      }

      return new ListviewServerChangeBinding((LinearLayout) rootView, searchStationInfo, serverName
      );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
