/*
 * Declares typed handles for the views of smartpen_dialog_eraser_config and the static entry
 * points that produce them. Every inflate overload ends in DataBindingUtil.inflate with
 * R.layout.smartpen_dialog_eraser_config, and the bind overloads cast the base bind result for an
 * existing view. Overloads without a component fill it in with
 * DataBindingUtil.getDefaultComponent(). The concrete subclass supplies the view references
 * through the protected constructor.
 */
package com.lorvavo.ysnotesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.main.ui.widget.view.DotCheckView;
import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the smartpen_dialog_eraser_config layout: one field per view the code reaches.
 */
public abstract class SmartpenDialogEraserConfigBinding extends ViewDataBinding {
  /**
   * Taken from slot 1 of the binding array and typed as a plain View.
   */
  @NonNull
  public final View view;

  /**
   * dv1, dv2 and dv3 are the three DotCheckView instances from slots 2, 3 and 4.
   */
  @NonNull
  public final DotCheckView dv1;

  @NonNull
  public final DotCheckView dv2;

  @NonNull
  public final DotCheckView dv3;

  /**
   * btnDelete comes from slot 5 and is a TextView, not a Button.
   */
  @NonNull
  public final TextView btnDelete;

  /**
   * Each field is final and assigned once here from the subclass's cast slots; the subclass passes
   * 0 for _localFieldCount.
   */
  protected SmartpenDialogEraserConfigBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      View view,
      DotCheckView dv1,
      DotCheckView dv2,
      DotCheckView dv3,
      TextView btnDelete) {
    super(_bindingComponent, _root, _localFieldCount);
    this.view = view;
    this.dv1 = dv1;
    this.dv2 = dv2;
    this.dv3 = dv3;
    this.btnDelete = btnDelete;
  }

  @NonNull
  public static SmartpenDialogEraserConfigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenDialogEraserConfigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // When attachToRoot is false, root only supplies layout params and the inflated view is not
    // added to it; root may be null.
    return DataBindingUtil.<SmartpenDialogEraserConfigBinding>inflate(inflater, R.layout.smartpen_dialog_eraser_config, root, attachToRoot, component);
  }

  @NonNull
  public static SmartpenDialogEraserConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenDialogEraserConfigBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    // Uses a null parent and false, so the returned root has no parent layout params.
    return DataBindingUtil.<SmartpenDialogEraserConfigBinding>inflate(inflater, R.layout.smartpen_dialog_eraser_config, null, false, component);
  }

  public static SmartpenDialogEraserConfigBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SmartpenDialogEraserConfigBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast holds only when view is the root of an inflated smartpen_dialog_eraser_config.
    return (SmartpenDialogEraserConfigBinding)bind(component, view, R.layout.smartpen_dialog_eraser_config);
  }
}
