/*
 * Binds R.layout.modulelib_title_right_layout: a RelativeLayout root with a title TextView, an
 * ImageView, a plain View and a second TextView, tvRight. The inflate overloads build the tree and
 * call bind. bind resolves the four ids in order and constructs the instance when all are present;
 * otherwise it throws with the field name of the first one it could not find.
 */
package com.ys100.modulelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ys100.modulelib.R;

public final class ModulelibTitleRightLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView commonTitle;

  /**
   * Bound as an ImageView, so the view with common_title_back in this layout must be an ImageView,
   * or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ImageView commonTitleBack;

  @NonNull
  public final View statusView;

  /**
   * tv_right is looked up last, so it is reported only when the three earlier ids were found.
   */
  @NonNull
  public final TextView tvRight;

  private ModulelibTitleRightLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView commonTitle, @NonNull ImageView commonTitleBack,
      @NonNull View statusView, @NonNull TextView tvRight) {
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
  public static ModulelibTitleRightLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment; the caller places getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModulelibTitleRightLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching; the branch below attaches it and
    // requires parent non-null.
    View root = inflater.inflate(R.layout.modulelib_title_right_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModulelibTitleRightLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Field name of the first view that could not be found
    String missingId;
    // A break leaves missingId at the field being searched; if only tv_right is absent, the
    // message reads "Missing required view with ID: tvRight".
    missingId: {
      id = R.id.common_title;
      missingId = "commonTitle";
      TextView commonTitle = rootView.findViewById(id);
      if (commonTitle == null) {
        break missingId;
      }

      id = R.id.common_title_back;
      missingId = "commonTitleBack";
      ImageView commonTitleBack = rootView.findViewById(id);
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

      // The cast throws ClassCastException unless the root is a RelativeLayout.
      return new ModulelibTitleRightLayoutBinding((RelativeLayout) rootView, commonTitle,
          commonTitleBack, statusView, tvRight);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
