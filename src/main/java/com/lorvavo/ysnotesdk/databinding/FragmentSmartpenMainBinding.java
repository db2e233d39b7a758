package com.lorvavo.ysnotesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the fragment_smartpen_main layout: one field per view the code reaches.
 */
public abstract class FragmentSmartpenMainBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivToolBarRight;

  @NonNull
  public final TextView tvToolBarTitle;

  @NonNull
  public final RecyclerView rlView;

  protected FragmentSmartpenMainBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView ivToolBarRight,
      TextView tvToolBarTitle,
      RecyclerView rlView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivToolBarRight = ivToolBarRight;
    this.tvToolBarTitle = tvToolBarTitle;
    this.rlView = rlView;
  }

  @NonNull
  public static FragmentSmartpenMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSmartpenMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<FragmentSmartpenMainBinding>inflate(inflater, R.layout.fragment_smartpen_main, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSmartpenMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSmartpenMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<FragmentSmartpenMainBinding>inflate(inflater, R.layout.fragment_smartpen_main, null, false, component);
  }

  public static FragmentSmartpenMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSmartpenMainBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (FragmentSmartpenMainBinding)bind(component, view, R.layout.fragment_smartpen_main);
  }
}
