/*
 * Wraps the modulelib_dialog_capacity_apply layout: a RelativeLayout root holding an EditText and
 * four TextViews, each exposed as a public final field. Callers inflate through either overload or
 * call bind on an existing view. Bind resolves the five children in a fixed order and builds the
 * holder only when all are present, so no field is ever null. A failed lookup throws a
 * NullPointerException naming the missing field.
 */
package com.ys100.modulelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ys100.modulelib.R;

public final class ModulelibDialogCapacityApplyBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to RelativeLayout, so a layout with another
   * root type fails there.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Typed as EditText, so bind rejects an et_size view of another class with a ClassCastException.
   */
  @NonNull
  public final EditText etSize;

  @NonNull
  public final TextView left;

  @NonNull
  public final TextView right;

  @NonNull
  public final TextView tvCrrSize;

  private ModulelibDialogCapacityApplyBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dialogTitle, @NonNull EditText etSize, @NonNull TextView left,
      @NonNull TextView right, @NonNull TextView tvCrrSize) {
    this.rootView = rootView;
    this.dialogTitle = dialogTitle;
    this.etSize = etSize;
    this.left = left;
    this.right = right;
    this.tvCrrSize = tvCrrSize;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModulelibDialogCapacityApplyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the root then carries no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModulelibDialogCapacityApplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false and addView below attaches on request, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.modulelib_dialog_capacity_apply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModulelibDialogCapacityApplyBinding bind(@NonNull View rootView) {
    int id;
    String idName;
    // idName holds the field name before each lookup, so the first miss is reported under that
    // name; for example, dialog_title and et_size found but left absent gives "Missing required
    // view with ID: left", and right and tv_crr_size are never searched.
    missingId: {
      id = R.id.dialog_title;
      idName = "dialogTitle";
      TextView dialogTitle = (TextView) rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.et_size;
      idName = "etSize";
      EditText etSize = (EditText) rootView.findViewById(id);
      if (etSize == null) {
        break missingId;
      }

      id = R.id.left;
      idName = "left";
      TextView left = (TextView) rootView.findViewById(id);
      if (left == null) {
        break missingId;
      }

      id = R.id.right;
      idName = "right";
      TextView right = (TextView) rootView.findViewById(id);
      if (right == null) {
        break missingId;
      }

      // The resource tv_crr_size is reported as "tvCrrSize" if it is missing.
      id = R.id.tv_crr_size;
      idName = "tvCrrSize";
      TextView tvCrrSize = (TextView) rootView.findViewById(id);
      if (tvCrrSize == null) {
        break missingId;
      }

      // Reached only when all five views were found, keeping every NonNull field set.
      return new ModulelibDialogCapacityApplyBinding((RelativeLayout) rootView, dialogTitle, etSize,
          left, right, tvCrrSize);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
