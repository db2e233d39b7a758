/*
 * Wraps the modulelib_common_title_down layout, which has a RelativeLayout root, and exposes a
 * TextView, an ImageView and a plain View as fields. Both inflate overloads funnel into bind,
 * which resolves the three children by ID and either returns a holder with every field set or
 * throws naming the first missing one.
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

public final class ModulelibCommonTitleDownBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to RelativeLayout, so a layout with another
   * root type fails there.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView commonTitle;

  @NonNull
  public final ImageView commonTitleBack;

  /**
   * Typed as plain View, so any widget class with the status_view ID satisfies the lookup.
   */
  @NonNull
  public final View statusView;

  private ModulelibCommonTitleDownBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView commonTitle, @NonNull ImageView commonTitleBack, @NonNull View statusView) {
    this.rootView = rootView;
    this.commonTitle = commonTitle;
    this.commonTitleBack = commonTitleBack;
    this.statusView = statusView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModulelibCommonTitleDownBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModulelibCommonTitleDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching is done below on request and throws if
    // parent is null.
    View root = inflater.inflate(R.layout.modulelib_common_title_down, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModulelibCommonTitleDownBinding bind(@NonNull View rootView) {
    int id;
    String idName;
    // Lookups stop at the first miss and idName names it by field: common_title found but
    // common_title_back absent gives "Missing required view with ID: commonTitleBack".
    missingId: {
      id = R.id.common_title;
      idName = "commonTitle";
      TextView commonTitle = (TextView) rootView.findViewById(id);
      if (commonTitle == null) {
        break missingId;
      }

      id = R.id.common_title_back;
      idName = "commonTitleBack";
      ImageView commonTitleBack = (ImageView) rootView.findViewById(id);
      if (commonTitleBack == null) {
        break missingId;
      }

      id = R.id.status_view;
      idName = "statusView";
      // No cast is needed here because the field type is View, so this lookup can fail only on
      // absence.
      View statusView = rootView.findViewById(id);
      if (statusView == null) {
        break missingId;
      }

      // Reached only after all three lookups returned views.
      return new ModulelibCommonTitleDownBinding((RelativeLayout) rootView, commonTitle,
          commonTitleBack, statusView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
