/*
 * Binds R.layout.modulelib_title_of_fragment: a RelativeLayout root with a TextView, an ImageView
 * and a plain View. Either inflate overload creates the tree and passes it to bind, which resolves
 * the three ids in order and stops with an exception at the first that is missing.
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

public final class ModulelibTitleOfFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView commonTitle;

  /**
   * Here common_title_back is bound as an ImageView, so the view carrying that id must be an
   * ImageView or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView commonTitleBack;

  @NonNull
  public final View statusView;

  private ModulelibTitleOfFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView commonTitle, @NonNull ImageView commonTitleBack,
      @NonNull View statusView) {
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
  public static ModulelibTitleOfFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned detached; a null parent also means its XML layout params are not
    // applied yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModulelibTitleOfFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.modulelib_title_of_fragment, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModulelibTitleOfFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Field name of the first view that could not be found
    String missingId;
    // The lookup order is common_title, common_title_back, status_view; with the first two both
    // absent, the exception names commonTitle.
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

      // Built only after all three views are found; the root must be a RelativeLayout.
      return new ModulelibTitleOfFragmentBinding((RelativeLayout) rootView, commonTitle,
          commonTitleBack, statusView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
