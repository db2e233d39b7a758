/*
 * Gives typed access to smartpen_activity_ys_notebook_list: the included tool bar, held as its own
 * binding, and seven views of the layout, each typed to its widget class. The inflate overloads
 * build a new tree, and the bind overloads wrap a tree that is already inflated. Each overload
 * without a DataBindingComponent passes DataBindingUtil's default component on to the overload
 * that takes one, so only two calls reach DataBindingUtil and ViewDataBinding.
 */
package com.lorvavo.ysnotesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the smartpen_activity_ys_notebook_list layout: one field per view the code reaches.
 */
public abstract class SmartpenActivityYsNotebookListBinding extends ViewDataBinding {
  /**
   * This is the binding of the included smartpen_include_tool_bar layout, not a View; use its
   * fields or getRoot() to reach its views.
   */
  @NonNull
  public final SmartpenIncludeToolBarBinding toolBar;

  /**
   * This is an androidx RecyclerView; it still needs an adapter and a layout manager before it
   * shows any rows.
   */
  @NonNull
  public final RecyclerView rlView;

  @NonNull
  public final ImageView btnAdd;

  @NonNull
  public final RelativeLayout rlOffline;

  /**
   * Typed as a TextView, so the view with id btnSyncOffline must be a TextView or a subclass of it
   * for the implementation's cast to succeed.
   */
  @NonNull
  public final TextView btnSyncOffline;

  @NonNull
  public final ImageView btnSyncOfflineClose;

  @NonNull
  public final LinearLayout llNotData;

  @NonNull
  public final ImageView imgJt;

  /**
   * The arguments follow the implementation's slot order: toolBar is slot 1, and the remaining
   * views are slots 2 to 8 in the order listed. The root is slot 0 and is not kept as a field.
   */
  protected SmartpenActivityYsNotebookListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      SmartpenIncludeToolBarBinding toolBar,
      RecyclerView rlView,
      ImageView btnAdd,
      RelativeLayout rlOffline,
      TextView btnSyncOffline,
      ImageView btnSyncOfflineClose,
      LinearLayout llNotData,
      ImageView imgJt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolBar = toolBar;
    this.rlView = rlView;
    this.btnAdd = btnAdd;
    this.rlOffline = rlOffline;
    this.btnSyncOffline = btnSyncOffline;
    this.btnSyncOfflineClose = btnSyncOfflineClose;
    this.llNotData = llNotData;
    this.imgJt = imgJt;
  }

  /**
   * When attachToRoot is true, the tree is added to root. When it is false, root only supplies
   * layout parameters and may be null.
   */
  @NonNull
  public static SmartpenActivityYsNotebookListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenActivityYsNotebookListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<SmartpenActivityYsNotebookListBinding>inflate(inflater, R.layout.smartpen_activity_ys_notebook_list, root, attachToRoot, component);
  }

  @NonNull
  public static SmartpenActivityYsNotebookListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes are not resolved and the caller
   * must attach the root view itself.
   */
  @NonNull
  public static SmartpenActivityYsNotebookListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<SmartpenActivityYsNotebookListBinding>inflate(inflater, R.layout.smartpen_activity_ys_notebook_list, null, false, component);
  }

  public static SmartpenActivityYsNotebookListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the base result, so view must be the root of a tree inflated from
   * smartpen_activity_ys_notebook_list.
   */
  public static SmartpenActivityYsNotebookListBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (SmartpenActivityYsNotebookListBinding)bind(component, view, R.layout.smartpen_activity_ys_notebook_list);
  }
}
