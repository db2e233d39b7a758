/*
 * Wraps the layout_linkurl_dialog layout and exposes a LinearLayout root with one ImageView and
 * four TextViews. Both inflate overloads pass the inflated view to bind, which resolves the five
 * children by ID in a fixed order. Bind returns a holder only when every child is found; otherwise
 * it throws a NullPointerException naming the first missing field.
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

public final class LayoutLinkurlDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to LinearLayout, so a layout with another root
   * type fails there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvGoto;

  @NonNull
  public final TextView tvLinkTitle;

  @NonNull
  public final TextView tvTimeAndSize;

  @NonNull
  public final TextView tvWinTitle;

  private LayoutLinkurlDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull TextView tvGoto, @NonNull TextView tvLinkTitle, @NonNull TextView tvTimeAndSize,
      @NonNull TextView tvWinTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvGoto = tvGoto;
    this.tvLinkTitle = tvLinkTitle;
    this.tvTimeAndSize = tvTimeAndSize;
    this.tvWinTitle = tvWinTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLinkurlDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing supplies layout parameters and the root is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLinkurlDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that addView below can attach on request; attachToParent true with a
    // null parent throws there.
    View root = inflater.inflate(R.layout.layout_linkurl_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLinkurlDialogBinding bind(@NonNull View rootView) {
    int id;
    String idName;
    // Each step stores the field name before its lookup, so the break leaves idName on the view
    // that failed; for example, iv_close and tv_goto found but tv_link_title absent gives "Missing
    // required view with ID: tvLinkTitle".
    missingId: {
      id = R.id.iv_close;
      idName = "ivClose";
      // The explicit cast throws ClassCastException if iv_close belongs to a view that is not an
      // ImageView.
      ImageView ivClose = (ImageView) rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_goto;
      idName = "tvGoto";
      TextView tvGoto = (TextView) rootView.findViewById(id);
      if (tvGoto == null) {
        break missingId;
      }

      id = R.id.tv_link_title;
      idName = "tvLinkTitle";
      TextView tvLinkTitle = (TextView) rootView.findViewById(id);
      if (tvLinkTitle == null) {
        break missingId;
      }

      id = R.id.tv_time_and_size;
      idName = "tvTimeAndSize";
      TextView tvTimeAndSize = (TextView) rootView.findViewById(id);
      if (tvTimeAndSize == null) {
        break missingId;
      }

      id = R.id.tv_win_title;
      idName = "tvWinTitle";
      TextView tvWinTitle = (TextView) rootView.findViewById(id);
      if (tvWinTitle == null) {
        break missingId;
      }

      // Only reached after all five lookups returned views, so no field is null.
      return new LayoutLinkurlDialogBinding((LinearLayout) rootView, ivClose, tvGoto, tvLinkTitle,
          tvTimeAndSize, tvWinTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
