/*
 * Wraps the layout_permisson_hint_dialog layout: a LinearLayout root and three TextViews exposed
 * as fields. Either inflate overload ends in bind, which resolves the three children in order and
 * throws a NullPointerException naming the first one it cannot find.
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

public final class LayoutPermissonHintDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to LinearLayout, so another root type fails
   * there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvGoto;

  @NonNull
  public final TextView tvTitle;

  private LayoutPermissonHintDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvContent, @NonNull TextView tvGoto, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.tvGoto = tvGoto;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPermissonHintDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the root then has no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPermissonHintDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; addView attaches on request and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_permisson_hint_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPermissonHintDialogBinding bind(@NonNull View rootView) {
    int id;
    String idName;
    // idName is set before each lookup, so a miss reports that view by field name: tv_content
    // found but tv_goto absent gives "tvGoto", and tv_title is never searched.
    missingId: {
      id = R.id.tv_content;
      idName = "tvContent";
      TextView tvContent = (TextView) rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_goto;
      idName = "tvGoto";
      TextView tvGoto = (TextView) rootView.findViewById(id);
      if (tvGoto == null) {
        break missingId;
      }

      id = R.id.tv_title;
      idName = "tvTitle";
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all three TextViews were found.
      return new LayoutPermissonHintDialogBinding((LinearLayout) rootView, tvContent, tvGoto,
          tvTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
