/*
 * Gives typed access to the smartpen_activity_playback layout: the included tool bar, held as its
 * own binding, and the SmartPenCanvasView2 canvas. The static inflate overloads create a new tree,
 * and the bind overloads wrap an existing one. Each overload without a DataBindingComponent
 * forwards DataBindingUtil's default component to the overload that takes one.
 */
package com.lorvavo.ysnotesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.SmartPenCanvasView2;
import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the smartpen_activity_playback layout: one field per view the code reaches.
 */
public abstract class SmartpenActivityPlaybackBinding extends ViewDataBinding {
  /**
   * toolBar is a binding of the included smartpen_include_tool_bar layout, not a View; reach its
   * views through its own fields or through getRoot().
   */
  @NonNull
  public final SmartpenIncludeToolBarBinding toolBar;

  /**
   * canvasView is typed to the custom canvas class, so the view with id canvasView must be that
   * class or the implementation's cast fails.
   */
  @NonNull
  public final SmartPenCanvasView2 canvasView;

  /**
   * The implementation passes 0 for _localFieldCount, since nothing in the layout is observed.
   */
  protected SmartpenActivityPlaybackBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      SmartpenIncludeToolBarBinding toolBar,
      SmartPenCanvasView2 canvasView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolBar = toolBar;
    this.canvasView = canvasView;
  }

  /**
   * attachToRoot decides whether the new tree is added to root; root may be null.
   */
  @NonNull
  public static SmartpenActivityPlaybackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenActivityPlaybackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<SmartpenActivityPlaybackBinding>inflate(inflater, R.layout.smartpen_activity_playback, root, attachToRoot, component);
  }

  @NonNull
  public static SmartpenActivityPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Uses a null parent, so the caller must attach the returned root view itself.
   */
  @NonNull
  public static SmartpenActivityPlaybackBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<SmartpenActivityPlaybackBinding>inflate(inflater, R.layout.smartpen_activity_playback, null, false, component);
  }

  public static SmartpenActivityPlaybackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Returns a binding for a tree already inflated from this layout.
   */
  public static SmartpenActivityPlaybackBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (SmartpenActivityPlaybackBinding)bind(component, view, R.layout.smartpen_activity_playback);
  }
}
