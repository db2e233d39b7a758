/*
 * Base binding for smartpen_dialog_tip_connect, which has no view fields and exists as the return
 * type of its inflate and bind helpers. Every helper without a component uses
 * DataBindingUtil.getDefaultComponent(). Inflation goes through DataBindingUtil.inflate with
 * R.layout.smartpen_dialog_tip_connect, and binding casts the base bind result.
 */
package com.lorvavo.ysnotesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the smartpen_dialog_tip_connect layout: one field per view the code reaches.
 */
public abstract class SmartpenDialogTipConnectBinding extends ViewDataBinding {
  /**
   * No views to hold; the subclass passes 0 local fields.
   */
  protected SmartpenDialogTipConnectBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static SmartpenDialogTipConnectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenDialogTipConnectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // root supplies layout params and becomes the parent only when attachToRoot is true.
    return DataBindingUtil.<SmartpenDialogTipConnectBinding>inflate(inflater, R.layout.smartpen_dialog_tip_connect, root, attachToRoot, component);
  }

  @NonNull
  public static SmartpenDialogTipConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenDialogTipConnectBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    // Inflates with a null parent and no attachment.
    return DataBindingUtil.<SmartpenDialogTipConnectBinding>inflate(inflater, R.layout.smartpen_dialog_tip_connect, null, false, component);
  }

  public static SmartpenDialogTipConnectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SmartpenDialogTipConnectBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast holds only when view is the root of an inflated smartpen_dialog_tip_connect.
    return (SmartpenDialogTipConnectBinding)bind(component, view, R.layout.smartpen_dialog_tip_connect);
  }
}
