/*
 * View binding for a progress dialog layout whose root is a LinearLayout holding a container, an
 * image and a tip text. Both inflate overloads end in bind, which looks up the three child views
 * once and keeps them in final fields, so callers reach them without further findViewById calls.
 */
package com.ys100.modulelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ys100.modulelib.R;

public final class ModulelibViewsProgressDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout viewsDialogView;

  @NonNull
  public final ImageView viewsImg;

  @NonNull
  public final TextView viewsTip;

  private ModulelibViewsProgressDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout viewsDialogView, @NonNull ImageView viewsImg,
      @NonNull TextView viewsTip) {
    this.rootView = rootView;
    this.viewsDialogView = viewsDialogView;
    this.viewsImg = viewsImg;
    this.viewsTip = viewsTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModulelibViewsProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModulelibViewsProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, so the returned view is the layout's own root and
    // not the parent. It is added to the parent by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.modulelib_views_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModulelibViewsProgressDialogBinding bind(@NonNull View rootView) {
    // Reports the field name of the first required view that cannot be found.
    String missingId;
    // Each lookup leaves this labeled block as soon as a view is missing, recording that view's
    // field name. The constructor is reached only when all three views are found.
    missing: {
      LinearLayout viewsDialogView = (LinearLayout) rootView.findViewById(R.id.views_dialog_view);
      if (viewsDialogView == null) {
        missingId = "viewsDialogView";
        break missing;
      }

      ImageView viewsImg = (ImageView) rootView.findViewById(R.id.views_img);
      if (viewsImg == null) {
        missingId = "viewsImg";
        break missing;
      }

      TextView viewsTip = (TextView) rootView.findViewById(R.id.views_tip);
      if (viewsTip == null) {
        missingId = "viewsTip";
        break missing;
      }

      // bind requires the passed root itself to be a LinearLayout; any other view type fails this
      // cast with a ClassCastException.
      return new ModulelibViewsProgressDialogBinding((LinearLayout) rootView, viewsDialogView,
          viewsImg, viewsTip);
    }
    // The message carries the field name, not the numeric id, e.g. "Missing required view with ID:
    // viewsImg".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
