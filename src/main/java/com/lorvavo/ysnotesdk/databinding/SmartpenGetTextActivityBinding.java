/*
 * Holds typed references to the views of smartpen_get_text_activity: the Toolbar-based include
 * binding and one text view, both set once by the subclass constructor. The static inflate
 * overloads resolve to DataBindingUtil.inflate with this layout id, and bind wraps a view already
 * inflated from it. Overloads without a component use DataBindingUtil's default component.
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

import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the smartpen_get_text_activity layout: one field per view the code reaches.
 */
public abstract class SmartpenGetTextActivityBinding extends ViewDataBinding {
  /**
   * This is the binding of smartpen_include_tool_bar, the layout with a Toolbar, title and right
   * icon, not the fragment toolbar binding.
   */
  @NonNull
  public final SmartpenIncludeToolBarBinding toolBar;

  @NonNull
  public final TextView tvGetText;

  protected SmartpenGetTextActivityBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      SmartpenIncludeToolBarBinding toolBar,
      TextView tvGetText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolBar = toolBar;
    this.tvGetText = tvGetText;
  }

  @NonNull
  public static SmartpenGetTextActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenGetTextActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // With attachToRoot true, the view is also added to root; with false, root is used only for
    // layout parameters.
    return DataBindingUtil.<SmartpenGetTextActivityBinding>inflate(inflater, R.layout.smartpen_get_text_activity, root, attachToRoot, component);
  }

  @NonNull
  public static SmartpenGetTextActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenGetTextActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    // No parent is given, so the root's layout parameters from the layout file are not applied.
    return DataBindingUtil.<SmartpenGetTextActivityBinding>inflate(inflater, R.layout.smartpen_get_text_activity, null, false, component);
  }

  public static SmartpenGetTextActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Expects a view inflated from smartpen_get_text_activity and casts the result to this type.
   */
  public static SmartpenGetTextActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (SmartpenGetTextActivityBinding)bind(component, view, R.layout.smartpen_get_text_activity);
  }
}
