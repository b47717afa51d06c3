/*
 * Binds content_main, the body that ActivityMainBinding reaches through its include, to seven
 * typed fields. inflate builds the layout and calls bind. bind finds every child by id in a fixed
 * order and stops at the first absent one, throwing a NullPointerException that names it. Only
 * when all seven exist does it build the binding around the LinearLayout root.
 */
package net.ixtaro.vpn.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.ixtaro.vpn.android.R;

/**
 * Binding for content_main, the main screen's body.
 */
public final class ContentMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConnection;

  @NonNull
  public final TextView deviceNum;

  @NonNull
  public final TextView expriyDate;

  @NonNull
  public final ImageView imageViewConnection;

  @NonNull
  public final TextView serverName;

  @NonNull
  public final TextView state;

  @NonNull
  public final TextView traffic;

  private ContentMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnConnection,
      @NonNull TextView deviceNum, @NonNull TextView expriyDate,
      @NonNull ImageView imageViewConnection, @NonNull TextView serverName, @NonNull TextView state,
      @NonNull TextView traffic) {
    this.rootView = rootView;
    this.btnConnection = btnConnection;
    this.deviceNum = deviceNum;
    this.expriyDate = expriyDate;
    this.imageViewConnection = imageViewConnection;
    this.serverName = serverName;
    this.state = state;
    this.traffic = traffic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false keeps the inflater from attaching, and the parent, if any, only
    // supplies layout params; addView below attaches the view only on request.
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so a break always leaves the missing view's id
    // behind. If device_num is absent, btn_connection is found first and the message then names
    // device_num.
    missingId: {
      id = R.id.btn_connection;
      Button btnConnection = ViewBindings.findChildViewById(rootView, id);
      if (btnConnection == null) {
        break missingId;
      }

      id = R.id.device_num;
      TextView deviceNum = ViewBindings.findChildViewById(rootView, id);
      if (deviceNum == null) {
        break missingId;
      }

      id = R.id.expriy_date;
      TextView expriyDate = ViewBindings.findChildViewById(rootView, id);
      if (expriyDate == null) {
        break missingId;
      }

      id = R.id.imageView_connection;
      ImageView imageViewConnection = ViewBindings.findChildViewById(rootView, id);
      if (imageViewConnection == null) {
        break missingId;
      }

      id = R.id.server_name;
      TextView serverName = ViewBindings.findChildViewById(rootView, id);
      if (serverName == null) {
        break missingId;
      }

      id = R.id.state;
      TextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.traffic;
      TextView traffic = ViewBindings.findChildViewById(rootView, id);
      if (traffic == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new ContentMainBinding((LinearLayout) rootView, btnConnection, deviceNum, expriyDate,
          imageViewConnection, serverName, state, traffic);
    }
    // getResourceName turns the id into its package:type/name form for the message; an id with no
    // resource would make this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
