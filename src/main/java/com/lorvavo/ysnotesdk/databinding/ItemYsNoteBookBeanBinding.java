/*
 * Holds typed references to the name text and the poster image of an item_ys_note_book_bean tree,
 * and provides static ways to obtain one. The inflate overloads build a new tree, and the bind
 * overloads wrap a tree that already exists. Each overload without a DataBindingComponent passes
 * DataBindingUtil's default component on to the overload that takes one, so all the real work
 * happens in two calls into DataBindingUtil and ViewDataBinding.
 */
package com.lorvavo.ysnotesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the item_ys_note_book_bean layout: one field per view the code reaches.
 */
public abstract class ItemYsNoteBookBeanBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvName;

  @NonNull
  public final ImageView imgPoster;

  /**
   * _localFieldCount is the number of observable slots the base class watches;
   * ItemYsNoteBookBeanBindingImpl passes 0.
   */
  protected ItemYsNoteBookBeanBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView tvName,
      ImageView imgPoster) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvName = tvName;
    this.imgPoster = imgPoster;
  }

  /**
   * When attachToRoot is true, the new tree is added to root. When it is false, root only supplies
   * layout parameters, and root may be null.
   */
  @NonNull
  public static ItemYsNoteBookBeanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemYsNoteBookBeanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<ItemYsNoteBookBeanBinding>inflate(inflater, R.layout.item_ys_note_book_bean, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not resolved against any parent;
   * the caller must add the returned root view itself.
   */
  @NonNull
  public static ItemYsNoteBookBeanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemYsNoteBookBeanBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<ItemYsNoteBookBeanBinding>inflate(inflater, R.layout.item_ys_note_book_bean, null, false, component);
  }

  /**
   * Expects view to be the root of a tree already inflated from item_ys_note_book_bean; nothing is
   * inflated here.
   */
  public static ItemYsNoteBookBeanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemYsNoteBookBeanBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ItemYsNoteBookBeanBinding)bind(component, view, R.layout.item_ys_note_book_bean);
  }
}
