/*
 * Binds R.layout.modulelib_title_cancel: a RelativeLayout root with three TextViews and one plain
 * View. The inflate overloads build the tree and defer to bind. bind looks up common_title,
 * common_title_back, status_view and tv_right in that order, returning an instance when all exist
 * and otherwise throwing with the first missing field name.
 */
package com.ys100.modulelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ys100.modulelib.R;

public final class ModulelibTitleCancelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView commonTitle;

  /**
   * In this layout the back view is typed as a TextView, so the view with common_title_back must
   * be a TextView here.
   */
  @NonNull
  public final TextView commonTitleBack;

  /**
   * Held as a plain View; any widget type with the status_view id is accepted.
   */
  @NonNull
  public final View statusView;

  @NonNull
  public final TextView tvRight;

  private ModulelibTitleCancelBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView commonTitle, @NonNull TextView commonTitleBack, @NonNull View statusView,
      @NonNull TextView tvRight) {
    this.rootView = rootView;
    this.commonTitle = commonTitle;
    this.commonTitleBack = commonTitleBack;
    this.statusView = statusView;
    this.tvRight = tvRight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModulelibTitleCancelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModulelibTitleCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root its layout params; addView below
    // runs only when requested and needs parent non-null.
    View root = inflater.inflate(R.layout.modulelib_title_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModulelibTitleCancelBinding bind(@NonNull View rootView) {
    int id;
    // Field name of the first view that could not be found
    String missingId;
    // Each missingId assignment comes before its lookup, so a break reports the failing view; if
    // status_view is absent, the message is "Missing required view with ID: statusView".
    missingId: {
      id = R.id.common_title;
      missingId = "commonTitle";
      TextView commonTitle = rootView.findViewById(id);
      if (commonTitle == null) {
        break missingId;
      }

      id = R.id.common_title_back;
      missingId = "commonTitleBack";
      TextView commonTitleBack = rootView.findViewById(id);
      if (commonTitleBack == null) {
        break missingId;
      }

      id = R.id.status_view;
      missingId = "statusView";
      View statusView = rootView.findViewById(id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.tv_right;
      missingId = "tvRight";
      TextView tvRight = rootView.findViewById(id);
      if (tvRight == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root, or ClassCastException is thrown.
      return new ModulelibTitleCancelBinding((RelativeLayout) rootView, commonTitle, commonTitleBack,
          statusView, tvRight);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
