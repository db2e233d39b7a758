/*
 * Gives typed access to smartpen_dialog_devices. It holds two included layouts, the tool bar and
 * the connect result, each as its own binding, plus nine views of the dialog typed to their widget
 * classes. The inflate overloads build a new tree, and the bind overloads wrap one that is already
 * inflated. Each overload without a DataBindingComponent passes DataBindingUtil's default
 * component on to the overload that takes one.
 */
package com.lorvavo.ysnotesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the smartpen_dialog_devices layout: one field per view the code reaches.
 */
public abstract class SmartpenDialogDevicesBinding extends ViewDataBinding {
  /**
   * This is the binding of the included smartpen_include_tool_bar layout, not a View; reach its
   * views through its own fields.
   */
  @NonNull
  public final SmartpenIncludeToolBarBinding toolBar;

  /**
   * This is a plain SeekBar; its range and listener are not set here.
   */
  @NonNull
  public final SeekBar seek;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTipLabel;

  @NonNull
  public final TextView tvSmallTip;

  /**
   * Typed as an ImageView, so the view with id gvImage must be an ImageView or a subclass of it.
   */
  @NonNull
  public final ImageView gvImage;

  @NonNull
  public final ImageView imgPoster;

  @NonNull
  public final LinearLayout llLoading;

  /**
   * This is an androidx RecyclerView; it needs an adapter and a layout manager before it shows any
   * items.
   */
  @NonNull
  public final RecyclerView rlDevices;

  @NonNull
  public final Button btnNext;

  /**
   * This is the binding of the included smartpen_include_connect_result layout, not a View, so it
   * is reached the same way as toolBar.
   */
  @NonNull
  public final SmartpenIncludeConnectResultBinding inResult;

  /**
   * _localFieldCount is passed straight to ViewDataBinding, which uses it to size its tracking of
   * observable fields; the views and included bindings are stored as given.
   */
  protected SmartpenDialogDevicesBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      SmartpenIncludeToolBarBinding toolBar,
      SeekBar seek,
      TextView tvTip,
      TextView tvTipLabel,
      TextView tvSmallTip,
      ImageView gvImage,
      ImageView imgPoster,
      LinearLayout llLoading,
      RecyclerView rlDevices,
      Button btnNext,
      SmartpenIncludeConnectResultBinding inResult) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolBar = toolBar;
    this.seek = seek;
    this.tvTip = tvTip;
    this.tvTipLabel = tvTipLabel;
    this.tvSmallTip = tvSmallTip;
    this.gvImage = gvImage;
    this.imgPoster = imgPoster;
    this.llLoading = llLoading;
    this.rlDevices = rlDevices;
    this.btnNext = btnNext;
    this.inResult = inResult;
  }

  /**
   * When attachToRoot is true, the tree is added to root. When it is false, root only supplies
   * layout parameters and may be null.
   */
  @NonNull
  public static SmartpenDialogDevicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenDialogDevicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<SmartpenDialogDevicesBinding>inflate(inflater, R.layout.smartpen_dialog_devices, root, attachToRoot, component);
  }

  @NonNull
  public static SmartpenDialogDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes are not resolved and the caller
   * must attach the root view itself.
   */
  @NonNull
  public static SmartpenDialogDevicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<SmartpenDialogDevicesBinding>inflate(inflater, R.layout.smartpen_dialog_devices, null, false, component);
  }

  public static SmartpenDialogDevicesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the base result, so view must be the root of a tree inflated from
   * smartpen_dialog_devices.
   */
  public static SmartpenDialogDevicesBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (SmartpenDialogDevicesBinding)bind(component, view, R.layout.smartpen_dialog_devices);
  }
}
