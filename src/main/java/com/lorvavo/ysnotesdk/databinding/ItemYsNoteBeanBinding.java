/*
 * Typed binding for the item_ys_note_bean layout, exposing its swipe layout, an included note-bean
 * binding and the right menu view. Each static inflate and bind factory passes that layout id to
 * DataBindingUtil, and the concrete binding fills the three fields through the protected
 * constructor. Overloads without a component use the default DataBindingComponent.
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

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the item_ys_note_bean layout: one field per view the code reaches.
 */
public abstract class ItemYsNoteBeanBinding extends ViewDataBinding {
  @NonNull
  public final SwipeMenuLayout swipeLayout;

  /**
   * Nested binding of an included layout; its views are reached through this binding's own fields.
   */
  @NonNull
  public final SmartpenIncludeYsNoteBeanBinding inItem;

  @NonNull
  public final View rightMenu;

  /**
   * The concrete binding calls this with views already found in the root; _localFieldCount goes
   * straight to ViewDataBinding.
   */
  protected ItemYsNoteBeanBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      SwipeMenuLayout swipeLayout,
      SmartpenIncludeYsNoteBeanBinding inItem,
      View rightMenu) {
    super(_bindingComponent, _root, _localFieldCount);
    this.swipeLayout = swipeLayout;
    this.inItem = inItem;
    this.rightMenu = rightMenu;
  }

  @NonNull
  public static ItemYsNoteBeanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemYsNoteBeanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<ItemYsNoteBeanBinding>inflate(inflater, R.layout.item_ys_note_bean, root, attachToRoot, component);
  }

  @NonNull
  public static ItemYsNoteBeanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemYsNoteBeanBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    // Inflates with a null parent and attachToRoot false, so the caller must add the returned root
    // view to a parent itself.
    return DataBindingUtil.<ItemYsNoteBeanBinding>inflate(inflater, R.layout.item_ys_note_bean, null, false, component);
  }

  public static ItemYsNoteBeanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemYsNoteBeanBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Binds an already inflated view by the layout id; the cast assumes the view is the root of
    // item_ys_note_bean.
    return (ItemYsNoteBeanBinding)bind(component, view, R.layout.item_ys_note_bean);
  }
}
