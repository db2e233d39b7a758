/*
 * Exposes the FrameLayout root of smartpen_activity_edite_ys_notebook2 and the static entry points
 * that produce it. The inflate overloads build a new tree, and the bind overloads wrap one that is
 * already inflated. Each overload without a DataBindingComponent passes DataBindingUtil's default
 * component to its counterpart that takes one, so only two calls reach DataBindingUtil and
 * ViewDataBinding.
 */
package com.lorvavo.ysnotesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the smartpen_activity_edite_ys_notebook2 layout: one field per view the code reaches.
 */
public abstract class SmartpenActivityEditeYsNotebook2Binding extends ViewDataBinding {
  /**
   * frame is the layout's root view itself, because the implementation fills it from slot 0.
   */
  @NonNull
  public final FrameLayout frame;

  /**
   * The implementation passes 0 for _localFieldCount, since nothing in the layout is observed.
   */
  protected SmartpenActivityEditeYsNotebook2Binding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frame = frame;
  }

  /**
   * When attachToRoot is true, the tree is added to root and this binding is still returned. When
   * it is false, root is used only for layout parameters.
   */
  @NonNull
  public static SmartpenActivityEditeYsNotebook2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenActivityEditeYsNotebook2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<SmartpenActivityEditeYsNotebook2Binding>inflate(inflater, R.layout.smartpen_activity_edite_ys_notebook2, root, attachToRoot, component);
  }

  @NonNull
  public static SmartpenActivityEditeYsNotebook2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent, so the caller must attach the returned root view itself.
   */
  @NonNull
  public static SmartpenActivityEditeYsNotebook2Binding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<SmartpenActivityEditeYsNotebook2Binding>inflate(inflater, R.layout.smartpen_activity_edite_ys_notebook2, null, false, component);
  }

  public static SmartpenActivityEditeYsNotebook2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the base result, so view must come from this same layout.
   */
  public static SmartpenActivityEditeYsNotebook2Binding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (SmartpenActivityEditeYsNotebook2Binding)bind(component, view, R.layout.smartpen_activity_edite_ys_notebook2);
  }
}
