/*
 * Gives typed access to the views of the smartpen_include_ys_note_bean layout, and creates
 * instances either by inflating that layout or by binding a view that is already inflated. Each
 * overload without a component fills in DataBindingUtil's default component and calls the overload
 * that takes one. So every path ends in DataBindingUtil.inflate or ViewDataBinding.bind with
 * R.layout.smartpen_include_ys_note_bean. The abstract class only holds the view fields: a
 * concrete subclass finds the views and passes them to the protected constructor.
 */
package com.lorvavo.ysnotesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the smartpen_include_ys_note_bean layout: one field per view the code reaches.
 */
public abstract class SmartpenIncludeYsNoteBeanBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout layout0;

  @NonNull
  public final ImageView imgHead;

  @NonNull
  public final TextView tvNameTop;

  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final ImageView imgNext;

  /**
   * Stores each view exactly as the subclass passes it. The fields are final, so a binding keeps
   * the same views for its whole lifetime.
   */
  protected SmartpenIncludeYsNoteBeanBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout root,
      LinearLayout layout0,
      ImageView imgHead,
      TextView tvNameTop,
      LinearLayout layout1,
      TextView tvName,
      TextView tvDate,
      ImageView imgNext) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.layout0 = layout0;
    this.imgHead = imgHead;
    this.tvNameTop = tvNameTop;
    this.layout1 = layout1;
    this.tvName = tvName;
    this.tvDate = tvDate;
    this.imgNext = imgNext;
  }

  @NonNull
  public static SmartpenIncludeYsNoteBeanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenIncludeYsNoteBeanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // The layout resource is fixed here, so this type can never inflate a different layout. With
    // attachToRoot true and a non-null parent, the inflated hierarchy is added to that parent.
    return DataBindingUtil.<SmartpenIncludeYsNoteBeanBinding>inflate(inflater, R.layout.smartpen_include_ys_note_bean, root, attachToRoot, component);
  }

  @NonNull
  public static SmartpenIncludeYsNoteBeanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenIncludeYsNoteBeanBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    // Inflates with no parent and never attaches, so the caller must add the returned root view to
    // a hierarchy itself.
    return DataBindingUtil.<SmartpenIncludeYsNoteBeanBinding>inflate(inflater, R.layout.smartpen_include_ys_note_bean, null, false, component);
  }

  public static SmartpenIncludeYsNoteBeanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SmartpenIncludeYsNoteBeanBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Passes the fixed layout id along with the view so the lookup can match the view to this
    // binding type, which the cast then relies on.
    return (SmartpenIncludeYsNoteBeanBinding)bind(component, view, R.layout.smartpen_include_ys_note_bean);
  }
}
