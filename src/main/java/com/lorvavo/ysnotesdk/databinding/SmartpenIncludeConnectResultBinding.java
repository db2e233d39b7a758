/*
 * Holds typed references to the eight views of smartpen_include_connect_result: its root layout
 * plus seven children, each set once by the subclass constructor. The static inflate overloads
 * resolve to DataBindingUtil.inflate with this layout id, and bind wraps a view already inflated
 * from it. Overloads without a component use DataBindingUtil's default component.
 */
package com.lorvavo.ysnotesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the smartpen_include_connect_result layout: one field per view the code reaches.
 */
public abstract class SmartpenIncludeConnectResultBinding extends ViewDataBinding {
  /**
   * This is the layout's root itself, taken from slot 0, not a child found by id.
   */
  @NonNull
  public final LinearLayout llResult;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final LinearLayout llSuccess;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceMac;

  @NonNull
  public final LinearLayout llFall;

  @NonNull
  public final Button btnOk;

  /**
   * Arguments arrive in slot order: llResult from slot 0, then imgIcon through btnOk from slots 1
   * to 7. The fields are final and set only here.
   */
  protected SmartpenIncludeConnectResultBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llResult,
      ImageView imgIcon,
      TextView tvStatus,
      LinearLayout llSuccess,
      TextView tvDeviceName,
      TextView tvDeviceMac,
      LinearLayout llFall,
      Button btnOk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llResult = llResult;
    this.imgIcon = imgIcon;
    this.tvStatus = tvStatus;
    this.llSuccess = llSuccess;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceMac = tvDeviceMac;
    this.llFall = llFall;
    this.btnOk = btnOk;
  }

  @NonNull
  public static SmartpenIncludeConnectResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenIncludeConnectResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // With attachToRoot true, the inflated view is also added to root; with false, root only
    // supplies layout parameters.
    return DataBindingUtil.<SmartpenIncludeConnectResultBinding>inflate(inflater, R.layout.smartpen_include_connect_result, root, attachToRoot, component);
  }

  @NonNull
  public static SmartpenIncludeConnectResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenIncludeConnectResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    // No parent is given, so the layout root's layout parameters are left unapplied.
    return DataBindingUtil.<SmartpenIncludeConnectResultBinding>inflate(inflater, R.layout.smartpen_include_connect_result, null, false, component);
  }

  public static SmartpenIncludeConnectResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Works on a view already inflated from smartpen_include_connect_result and casts the result to
   * this type.
   */
  public static SmartpenIncludeConnectResultBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (SmartpenIncludeConnectResultBinding)bind(component, view, R.layout.smartpen_include_connect_result);
  }
}
