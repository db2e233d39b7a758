/*
 * Holds typed references to a plain View and sixteen ImageViews of smartpen_dialog_selcet_colors,
 * plus static entry points to inflate or bind that layout. The inflate overloads end in
 * DataBindingUtil.inflate with R.layout.smartpen_dialog_selcet_colors, and the bind overloads cast
 * the base bind result. A missing component is replaced by DataBindingUtil.getDefaultComponent().
 * The fields are set once, in the order the subclass passes them to the protected constructor.
 */
package com.lorvavo.ysnotesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the smartpen_dialog_selcet_colors layout: one field per view the code reaches.
 */
public abstract class SmartpenDialogSelcetColorsBinding extends ViewDataBinding {
  /**
   * Slot 1 of the binding array, typed as a plain View.
   */
  @NonNull
  public final View view;

  /**
   * img1 to img8 come from slots 2 to 9 in order, so imgN is slot N+1.
   */
  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final ImageView img3;

  @NonNull
  public final ImageView img4;

  @NonNull
  public final ImageView img5;

  @NonNull
  public final ImageView img6;

  @NonNull
  public final ImageView img7;

  @NonNull
  public final ImageView img8;

  /**
   * imgLabel1 to imgLabel8 come from slots 10 to 17, so imgLabelN is slot N+9; for example,
   * imgLabel3 is slot 12.
   */
  @NonNull
  public final ImageView imgLabel1;

  @NonNull
  public final ImageView imgLabel2;

  @NonNull
  public final ImageView imgLabel3;

  @NonNull
  public final ImageView imgLabel4;

  @NonNull
  public final ImageView imgLabel5;

  @NonNull
  public final ImageView imgLabel6;

  @NonNull
  public final ImageView imgLabel7;

  @NonNull
  public final ImageView imgLabel8;

  /**
   * Parameters are positional and fifteen of them share the ImageView type, so swapping two
   * arguments still compiles but binds the wrong views to the fields.
   */
  protected SmartpenDialogSelcetColorsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      View view,
      ImageView img1,
      ImageView img2,
      ImageView img3,
      ImageView img4,
      ImageView img5,
      ImageView img6,
      ImageView img7,
      ImageView img8,
      ImageView imgLabel1,
      ImageView imgLabel2,
      ImageView imgLabel3,
      ImageView imgLabel4,
      ImageView imgLabel5,
      ImageView imgLabel6,
      ImageView imgLabel7,
      ImageView imgLabel8) {
    // _localFieldCount is 0 as passed by the subclass, since no observable fields are tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.view = view;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.img4 = img4;
    this.img5 = img5;
    this.img6 = img6;
    this.img7 = img7;
    this.img8 = img8;
    this.imgLabel1 = imgLabel1;
    this.imgLabel2 = imgLabel2;
    this.imgLabel3 = imgLabel3;
    this.imgLabel4 = imgLabel4;
    this.imgLabel5 = imgLabel5;
    this.imgLabel6 = imgLabel6;
    this.imgLabel7 = imgLabel7;
    this.imgLabel8 = imgLabel8;
  }

  @NonNull
  public static SmartpenDialogSelcetColorsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenDialogSelcetColorsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // root supplies layout params and becomes the parent only when attachToRoot is true.
    return DataBindingUtil.<SmartpenDialogSelcetColorsBinding>inflate(inflater, R.layout.smartpen_dialog_selcet_colors, root, attachToRoot, component);
  }

  @NonNull
  public static SmartpenDialogSelcetColorsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenDialogSelcetColorsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    // Inflates without a parent, so the root has no parent layout params.
    return DataBindingUtil.<SmartpenDialogSelcetColorsBinding>inflate(inflater, R.layout.smartpen_dialog_selcet_colors, null, false, component);
  }

  public static SmartpenDialogSelcetColorsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SmartpenDialogSelcetColorsBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast holds only for the root of an inflated smartpen_dialog_selcet_colors.
    return (SmartpenDialogSelcetColorsBinding)bind(component, view, R.layout.smartpen_dialog_selcet_colors);
  }
}
