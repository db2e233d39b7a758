/*
 * Exposes the close ImageView and the OK Button of smartpen_dialog_guide as final fields and
 * provides the static inflate and bind entry points. Each overload without a component forwards
 * with DataBindingUtil.getDefaultComponent(). Each inflate variant ends in DataBindingUtil.inflate
 * for R.layout.smartpen_dialog_guide, typed as this class.
 */
package com.lorvavo.ysnotesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the smartpen_dialog_guide layout: one field per view the code reaches.
 */
public abstract class SmartpenDialogGuideBinding extends ViewDataBinding {
  /**
   * btnClose is an ImageView taken from slot 1; btnOk is a Button from slot 2.
   */
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final Button btnOk;

  /**
   * Receives views the subclass has already cast; the argument order must match the slot order or
   * the fields get the wrong views.
   */
  protected SmartpenDialogGuideBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView btnClose,
      Button btnOk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnOk = btnOk;
  }

  @NonNull
  public static SmartpenDialogGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenDialogGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // root supplies layout params and becomes the parent only when attachToRoot is true.
    return DataBindingUtil.<SmartpenDialogGuideBinding>inflate(inflater, R.layout.smartpen_dialog_guide, root, attachToRoot, component);
  }

  @NonNull
  public static SmartpenDialogGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenDialogGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    // Same as the four-argument variant with a null parent and attachToRoot false.
    return DataBindingUtil.<SmartpenDialogGuideBinding>inflate(inflater, R.layout.smartpen_dialog_guide, null, false, component);
  }

  public static SmartpenDialogGuideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SmartpenDialogGuideBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast holds only when view is the root of an inflated smartpen_dialog_guide.
    return (SmartpenDialogGuideBinding)bind(component, view, R.layout.smartpen_dialog_guide);
  }
}
