package com.lorvavo.ysnotesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the activity_smartpen_main layout: one field per view the code reaches.
 */
public abstract class ActivitySmartpenMainBinding extends ViewDataBinding {
  @NonNull
  public final SmartpenIncludeToolBarBinding toolBar;

  @NonNull
  public final RecyclerView rlView;

  protected ActivitySmartpenMainBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      SmartpenIncludeToolBarBinding toolBar,
      RecyclerView rlView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolBar = toolBar;
    this.rlView = rlView;
  }

  @NonNull
  public static ActivitySmartpenMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySmartpenMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<ActivitySmartpenMainBinding>inflate(inflater, R.layout.activity_smartpen_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySmartpenMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySmartpenMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<ActivitySmartpenMainBinding>inflate(inflater, R.layout.activity_smartpen_main, null, false, component);
  }

  public static ActivitySmartpenMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySmartpenMainBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ActivitySmartpenMainBinding)bind(component, view, R.layout.activity_smartpen_main);
  }
}
