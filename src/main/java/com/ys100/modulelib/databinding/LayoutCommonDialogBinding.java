/*
 * Wraps the layout_common_dialog layout: a LinearLayout root holding five TextViews and a
 * LinearLayout, each exposed as a public final field. Either inflate overload ends in bind, which
 * resolves the six children in a fixed order and returns a holder only when all are present. Any
 * failed lookup becomes a NullPointerException that names the missing field.
 */
package com.ys100.modulelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ys100.modulelib.R;

public final class LayoutCommonDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to LinearLayout, so another root type fails
   * there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Typed as LinearLayout, so bind rejects a ll_bottom view of another class with a
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textConfirm;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView tvTips;

  private LayoutCommonDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView dialogTitle,
      @NonNull LinearLayout llBottom, @NonNull TextView textCancel, @NonNull TextView textConfirm,
      @NonNull TextView textContent, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.dialogTitle = dialogTitle;
    this.llBottom = llBottom;
    this.textCancel = textCancel;
    this.textConfirm = textConfirm;
    this.textContent = textContent;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root starts with no layout parameters from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommonDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; attaching is done by hand below and
    // needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.layout_common_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommonDialogBinding bind(@NonNull View rootView) {
    int id;
    String idName;
    // idName holds the camel-case field name, not the resource name, so a missing text_confirm
    // view is reported as "textConfirm". The lookups stop at the first miss: if dialog_title,
    // ll_bottom and text_cancel are found but text_confirm is not, textContent and tvTips are
    // never searched.
    missingId: {
      id = R.id.dialog_title;
      idName = "dialogTitle";
      // findViewById searches the root and its descendants, so each ID only has to appear
      // somewhere in this layout's tree.
      TextView dialogTitle = (TextView) rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      idName = "llBottom";
      LinearLayout llBottom = (LinearLayout) rootView.findViewById(id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.text_cancel;
      idName = "textCancel";
      TextView textCancel = (TextView) rootView.findViewById(id);
      if (textCancel == null) {
        break missingId;
      }

      id = R.id.text_confirm;
      idName = "textConfirm";
      TextView textConfirm = (TextView) rootView.findViewById(id);
      if (textConfirm == null) {
        break missingId;
      }

      id = R.id.text_content;
      idName = "textContent";
      TextView textContent = (TextView) rootView.findViewById(id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      idName = "tvTips";
      TextView tvTips = (TextView) rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      // Reached only when all six views were found, which keeps every NonNull field set.
      return new LayoutCommonDialogBinding((LinearLayout) rootView, dialogTitle, llBottom,
          textCancel, textConfirm, textContent, tvTips);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
