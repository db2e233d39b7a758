/*
 * Wraps the dialog_environment_edit layout and exposes its root BaseLinearLayout, one
 * AppCompatTextView and two BaseEditText views as typed fields. Both inflate overloads end in
 * bind, which looks up every child by ID and builds an instance only when all three are found, so
 * a holder never carries a null view.
 */
package com.ys100.modulelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.calvitec.mvvm.widget.BaseEditText;
import com.calvitec.mvvm.widget.BaseLinearLayout;
import com.ys100.modulelib.R;

public final class DialogEnvironmentEditBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the incoming view to BaseLinearLayout, so a layout whose root
   * has another type fails there with a ClassCastException.
   */
  @NonNull
  private final BaseLinearLayout rootView;

  @NonNull
  public final AppCompatTextView btOk;

  @NonNull
  public final BaseEditText etInput;

  @NonNull
  public final BaseEditText etName;

  private DialogEnvironmentEditBinding(@NonNull BaseLinearLayout rootView,
      @NonNull AppCompatTextView btOk, @NonNull BaseEditText etInput, @NonNull BaseEditText etName) {
    this.rootView = rootView;
    this.btOk = btOk;
    this.etInput = etInput;
    this.etName = etName;
  }

  @Override
  @NonNull
  public BaseLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnvironmentEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnvironmentEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the parent shape the layout parameters; the view
    // is added by hand only on request, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_environment_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnvironmentEditBinding bind(@NonNull View rootView) {
    int id;
    String idName;
    // Lookups run in a fixed order and idName always holds the last ID tried; if btOk exists but
    // etInput does not, the message ends in "etInput" and etName is never searched.
    missingId: {
      id = R.id.btOk;
      idName = "btOk";
      AppCompatTextView btOk = rootView.findViewById(id);
      if (btOk == null) {
        break missingId;
      }

      id = R.id.etInput;
      idName = "etInput";
      BaseEditText etInput = rootView.findViewById(id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.etName;
      idName = "etName";
      BaseEditText etName = rootView.findViewById(id);
      if (etName == null) {
        break missingId;
      }

      return new DialogEnvironmentEditBinding((BaseLinearLayout) rootView, btOk, etInput, etName);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
