/*
 * Holds typed references to the smartpen_include_tool_bar_fragment include: a back image, a title
 * and two right-hand images, set once by the subclass constructor. The static inflate overloads
 * resolve to DataBindingUtil.inflate with this layout id, and bind wraps a view already inflated
 * from it. The bindings that include this layout hold it as their toolBar field.
 */
package com.lorvavo.ysnotesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the smartpen_include_tool_bar_fragment layout: one field per view the code reaches.
 */
public abstract class SmartpenIncludeToolBarFragmentBinding extends ViewDataBinding {
  /**
   * This image view sits in slot 1. The layout root, slot 0, has no field here and is reached
   * through getRoot.
   */
  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView imgRight;

  @NonNull
  public final ImageView imgRight1;

  /**
   * The four views arrive in slot order, 1 to 4, and are kept in final fields.
   */
  protected SmartpenIncludeToolBarFragmentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView imgBack,
      TextView tvTitle,
      ImageView imgRight,
      ImageView imgRight1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBack = imgBack;
    this.tvTitle = tvTitle;
    this.imgRight = imgRight;
    this.imgRight1 = imgRight1;
  }

  @NonNull
  public static SmartpenIncludeToolBarFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenIncludeToolBarFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // With attachToRoot true, the inflated view is also added to root; with false, root only
    // supplies layout parameters.
    return DataBindingUtil.<SmartpenIncludeToolBarFragmentBinding>inflate(inflater, R.layout.smartpen_include_tool_bar_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static SmartpenIncludeToolBarFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenIncludeToolBarFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    // No parent is given, so the layout root's layout parameters are left unapplied.
    return DataBindingUtil.<SmartpenIncludeToolBarFragmentBinding>inflate(inflater, R.layout.smartpen_include_tool_bar_fragment, null, false, component);
  }

  public static SmartpenIncludeToolBarFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Works on a view already inflated from smartpen_include_tool_bar_fragment and casts the result
   * to this type.
   */
  public static SmartpenIncludeToolBarFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (SmartpenIncludeToolBarFragmentBinding)bind(component, view, R.layout.smartpen_include_tool_bar_fragment);
  }
}
