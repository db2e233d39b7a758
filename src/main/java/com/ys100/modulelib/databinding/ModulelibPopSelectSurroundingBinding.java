/*
 * Binds R.layout.modulelib_pop_select_surrounding: a LinearLayout root holding a Button, an
 * ImageView, four RadioButtons and a RadioGroup. Either inflate overload builds the tree and
 * passes it to bind, which resolves the seven ids one after another. The first one that is absent
 * stops the search and produces an exception naming its field. When all are found, they are stored
 * in public final fields for callers to read and register listeners on.
 */
package com.ys100.modulelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ys100.modulelib.R;

public final class ModulelibPopSelectSurroundingBinding implements ViewBinding {
  /**
   * Returned by getRoot; the rest of the layout is reached through the public fields.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final ImageView ivClose;

  /**
   * The four RadioButton fields are each bound by their own id, separate from rgSwitchSur.
   */
  @NonNull
  public final RadioButton rbSwitchDev;

  @NonNull
  public final RadioButton rbSwitchKf;

  @NonNull
  public final RadioButton rbSwitchPro;

  @NonNull
  public final RadioButton rbSwitchTest;

  /**
   * Looked up last, after its buttons, so a missing button is reported before a missing group.
   */
  @NonNull
  public final RadioGroup rgSwitchSur;

  private ModulelibPopSelectSurroundingBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnConfirm, @NonNull ImageView ivClose, @NonNull RadioButton rbSwitchDev,
      @NonNull RadioButton rbSwitchKf, @NonNull RadioButton rbSwitchPro,
      @NonNull RadioButton rbSwitchTest, @NonNull RadioGroup rgSwitchSur) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivClose = ivClose;
    this.rbSwitchDev = rbSwitchDev;
    this.rbSwitchKf = rbSwitchKf;
    this.rbSwitchPro = rbSwitchPro;
    this.rbSwitchTest = rbSwitchTest;
    this.rgSwitchSur = rgSwitchSur;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModulelibPopSelectSurroundingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is not attached and has no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModulelibPopSelectSurroundingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; the check below attaches it, and it must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.modulelib_pop_select_surrounding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModulelibPopSelectSurroundingBinding bind(@NonNull View rootView) {
    int id;
    // Field name of the first view that could not be found
    String missingId;
    // Lookup order is btn_confirm, iv_close, rb_switch_dev, rb_switch_kf, rb_switch_pro,
    // rb_switch_test, rg_switch_sur; if rb_switch_kf and rg_switch_sur are both absent, the
    // exception names rbSwitchKf.
    missingId: {
      id = R.id.btn_confirm;
      missingId = "btnConfirm";
      Button btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.iv_close;
      missingId = "ivClose";
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rb_switch_dev;
      missingId = "rbSwitchDev";
      // Each RadioButton is searched from rootView, not from rgSwitchSur, so a button with this id
      // is accepted wherever it sits in the tree.
      RadioButton rbSwitchDev = rootView.findViewById(id);
      if (rbSwitchDev == null) {
        break missingId;
      }

      id = R.id.rb_switch_kf;
      missingId = "rbSwitchKf";
      RadioButton rbSwitchKf = rootView.findViewById(id);
      if (rbSwitchKf == null) {
        break missingId;
      }

      id = R.id.rb_switch_pro;
      missingId = "rbSwitchPro";
      RadioButton rbSwitchPro = rootView.findViewById(id);
      if (rbSwitchPro == null) {
        break missingId;
      }

      id = R.id.rb_switch_test;
      missingId = "rbSwitchTest";
      RadioButton rbSwitchTest = rootView.findViewById(id);
      if (rbSwitchTest == null) {
        break missingId;
      }

      id = R.id.rg_switch_sur;
      missingId = "rgSwitchSur";
      // The result is assigned to a RadioGroup variable, so a view with this id of another type
      // throws ClassCastException here.
      RadioGroup rgSwitchSur = rootView.findViewById(id);
      if (rgSwitchSur == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout; all seven child lookups have already succeeded.
      return new ModulelibPopSelectSurroundingBinding((LinearLayout) rootView, btnConfirm, ivClose,
          rbSwitchDev, rbSwitchKf, rbSwitchPro, rbSwitchTest, rgSwitchSur);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
