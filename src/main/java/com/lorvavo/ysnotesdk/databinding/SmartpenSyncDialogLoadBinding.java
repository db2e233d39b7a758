/*
 * Gives typed access to the smartpen_sync_dialog_load layout, whose only exposed view is the
 * LinearLayout field llytDialog. The inflate overloads without a component fall back to
 * DataBindingUtil's default component. The overloads without a parent inflate with a null root and
 * attachToRoot false. bind attaches to a view that was already inflated from the same layout, and
 * every path returns the concrete subclass through DataBindingUtil or the base class.
 */
package com.lorvavo.ysnotesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.R;

public abstract class SmartpenSyncDialogLoadBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llytDialog;

  protected SmartpenSyncDialogLoadBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llytDialog) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llytDialog = llytDialog;
  }

  @NonNull
  public static SmartpenSyncDialogLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenSyncDialogLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<SmartpenSyncDialogLoadBinding>inflate(inflater, R.layout.smartpen_sync_dialog_load, root, attachToRoot, component);
  }

  @NonNull
  public static SmartpenSyncDialogLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenSyncDialogLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent the root's layout_ attributes are not resolved against any container, so
    // the caller that adds the view somewhere must supply its own layout parameters.
    return DataBindingUtil.<SmartpenSyncDialogLoadBinding>inflate(inflater, R.layout.smartpen_sync_dialog_load, null, false, component);
  }

  public static SmartpenSyncDialogLoadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SmartpenSyncDialogLoadBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Casts the base class result to this type; the view is expected to be the root of
    // smartpen_sync_dialog_load.
    return (SmartpenSyncDialogLoadBinding)bind(component, view, R.layout.smartpen_sync_dialog_load);
  }
}
