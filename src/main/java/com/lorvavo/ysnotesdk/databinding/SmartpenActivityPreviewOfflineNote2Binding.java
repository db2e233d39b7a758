/*
 * Gives typed access to smartpen_activity_preview_offline_note2: the included tool bar, held as
 * its own binding, plus a ViewPager and two buttons. The inflate overloads build a new tree, and
 * the bind overloads wrap an existing one. Each overload without a DataBindingComponent passes
 * DataBindingUtil's default component on to the overload that takes one.
 */
package com.lorvavo.ysnotesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the smartpen_activity_preview_offline_note2 layout: one field per view the code reaches.
 */
public abstract class SmartpenActivityPreviewOfflineNote2Binding extends ViewDataBinding {
  /**
   * This is the binding of the included smartpen_include_tool_bar layout, not a View; its views
   * are reached through its own fields.
   */
  @NonNull
  public final SmartpenIncludeToolBarBinding toolBar;

  /**
   * This is the androidx ViewPager; the implementation's cast fails if the layout uses a different
   * pager class.
   */
  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final Button btnCreate;

  @NonNull
  public final Button btnMerge;

  /**
   * The arguments follow the implementation's slot order: 1 is toolBar, 2 viewPager, 3 btnCreate
   * and 4 btnMerge. Slot 0 is the root and is not stored here.
   */
  protected SmartpenActivityPreviewOfflineNote2Binding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      SmartpenIncludeToolBarBinding toolBar,
      ViewPager viewPager,
      Button btnCreate,
      Button btnMerge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolBar = toolBar;
    this.viewPager = viewPager;
    this.btnCreate = btnCreate;
    this.btnMerge = btnMerge;
  }

  /**
   * When attachToRoot is true, the tree is added to root. When it is false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static SmartpenActivityPreviewOfflineNote2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenActivityPreviewOfflineNote2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<SmartpenActivityPreviewOfflineNote2Binding>inflate(inflater, R.layout.smartpen_activity_preview_offline_note2, root, attachToRoot, component);
  }

  @NonNull
  public static SmartpenActivityPreviewOfflineNote2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not resolved and the caller must
   * attach the root view itself.
   */
  @NonNull
  public static SmartpenActivityPreviewOfflineNote2Binding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<SmartpenActivityPreviewOfflineNote2Binding>inflate(inflater, R.layout.smartpen_activity_preview_offline_note2, null, false, component);
  }

  public static SmartpenActivityPreviewOfflineNote2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the base result, so view must be the root of a tree inflated from this layout.
   */
  public static SmartpenActivityPreviewOfflineNote2Binding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (SmartpenActivityPreviewOfflineNote2Binding)bind(component, view, R.layout.smartpen_activity_preview_offline_note2);
  }
}
