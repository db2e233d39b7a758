/*
 * Holds typed references to the toolbar include binding and the ViewPager of
 * smartpen_fragment_preview_list_ys_note, set once by the subclass constructor. The static inflate
 * overloads resolve to DataBindingUtil.inflate with this layout id, and bind wraps a view already
 * inflated from it. Overloads without a component use DataBindingUtil's default component.
 */
package com.lorvavo.ysnotesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the smartpen_fragment_preview_list_ys_note layout: one field per view the code reaches.
 */
public abstract class SmartpenFragmentPreviewListYsNoteBinding extends ViewDataBinding {
  /**
   * This is the nested binding of the included toolbar layout, not a View; the toolbar views are
   * reached through its own fields.
   */
  @NonNull
  public final SmartpenIncludeToolBarFragmentBinding toolBar;

  @NonNull
  public final ViewPager viewPager;

  /**
   * _localFieldCount tells the base class how many observable fields to track; the subclass passes
   * 0.
   */
  protected SmartpenFragmentPreviewListYsNoteBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      SmartpenIncludeToolBarFragmentBinding toolBar,
      ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolBar = toolBar;
    this.viewPager = viewPager;
  }

  @NonNull
  public static SmartpenFragmentPreviewListYsNoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true, the inflated view is also added to root; with false, root only
   * supplies layout parameters.
   */
  @NonNull
  public static SmartpenFragmentPreviewListYsNoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<SmartpenFragmentPreviewListYsNoteBinding>inflate(inflater, R.layout.smartpen_fragment_preview_list_ys_note, root, attachToRoot, component);
  }

  @NonNull
  public static SmartpenFragmentPreviewListYsNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * No parent is given, so the layout root's own layout parameters are not applied until the
   * caller adds the view somewhere.
   */
  @NonNull
  public static SmartpenFragmentPreviewListYsNoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<SmartpenFragmentPreviewListYsNoteBinding>inflate(inflater, R.layout.smartpen_fragment_preview_list_ys_note, null, false, component);
  }

  public static SmartpenFragmentPreviewListYsNoteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Expects a view inflated from smartpen_fragment_preview_list_ys_note and casts the result to
   * this type.
   */
  public static SmartpenFragmentPreviewListYsNoteBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (SmartpenFragmentPreviewListYsNoteBinding)bind(component, view, R.layout.smartpen_fragment_preview_list_ys_note);
  }
}
