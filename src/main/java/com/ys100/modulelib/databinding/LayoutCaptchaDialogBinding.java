/*
 * Wraps the layout_captcha_dialog layout: a LinearLayout root and one TextView reached through
 * tvGoto. With only one child to resolve, bind checks it directly and throws at once instead of
 * tracking which lookup failed.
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

public final class LayoutCaptchaDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvGoto;

  private LayoutCaptchaDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvGoto) {
    this.rootView = rootView;
    this.tvGoto = tvGoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCaptchaDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCaptchaDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets it supply layout parameters; addView below attaches
    // only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_captcha_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCaptchaDialogBinding bind(@NonNull View rootView) {
    // Looks up the tv_goto resource; the explicit cast throws ClassCastException if that ID
    // belongs to a non-TextView.
    TextView tvGoto = (TextView) rootView.findViewById(R.id.tv_goto);
    if (tvGoto == null) {
      // The message uses the field name, so a missing tv_goto view is reported as "tvGoto".
      throw new NullPointerException("Missing required view with ID: ".concat("tvGoto"));
    }

    return new LayoutCaptchaDialogBinding((LinearLayout) rootView, tvGoto);
  }
}
