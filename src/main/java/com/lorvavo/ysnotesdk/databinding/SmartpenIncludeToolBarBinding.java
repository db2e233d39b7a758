/*
 * Holds typed references to the Toolbar-rooted smartpen_include_tool_bar layout: the Toolbar
 * itself, its title text and a right-hand image. The static inflate overloads resolve to
 * DataBindingUtil.inflate with this layout id, and bind wraps a view already inflated from it.
 * Overloads without a component use DataBindingUtil's default component.
 */
package com.lorvavo.ysnotesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the smartpen_include_tool_bar layout: one field per view the code reaches.
 */
public abstract class SmartpenIncludeToolBarBinding extends ViewDataBinding {
  /**
   * This is the layout root from slot 0, typed as the appcompat Toolbar.
   */
  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView tvToolBarTitle;

  @NonNull
  public final ImageView ivToolBarRight;

  /**
   * Receives the views in slot order and keeps them in final fields.
   */
  protected SmartpenIncludeToolBarBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolBar,
      TextView tvToolBarTitle,
      ImageView ivToolBarRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolBar = toolBar;
    this.tvToolBarTitle = tvToolBarTitle;
    this.ivToolBarRight = ivToolBarRight;
  }

  @NonNull
  public static SmartpenIncludeToolBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenIncludeToolBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // With attachToRoot true, the inflated view is also added to root; with false, root only
    // supplies layout parameters.
    return DataBindingUtil.<SmartpenIncludeToolBarBinding>inflate(inflater, R.layout.smartpen_include_tool_bar, root, attachToRoot, component);
  }

  @NonNull
  public static SmartpenIncludeToolBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenIncludeToolBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    // No parent is given, so the layout root's layout parameters are left unapplied.
    return DataBindingUtil.<SmartpenIncludeToolBarBinding>inflate(inflater, R.layout.smartpen_include_tool_bar, null, false, component);
  }

  public static SmartpenIncludeToolBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Works on a view already inflated from smartpen_include_tool_bar and casts the result to this
   * type.
   */
  public static SmartpenIncludeToolBarBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (SmartpenIncludeToolBarBinding)bind(component, view, R.layout.smartpen_include_tool_bar);
  }
}
