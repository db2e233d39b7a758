/*
 * Inflates or wraps R.layout.modulelib_no_msg, whose root is a LinearLayout, and keeps a reference
 * to its one required child, llNoMsg, failing at once if that child is absent.
 */
package com.ys100.modulelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ys100.modulelib.R;

public final class ModulelibNoMsgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llNoMsg;

  private ModulelibNoMsgBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llNoMsg) {
    this.rootView = rootView;
    this.llNoMsg = llNoMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModulelibNoMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModulelibNoMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root its layout params; the addView
    // below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.modulelib_no_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModulelibNoMsgBinding bind(@NonNull View rootView) {
    // With a single required view, the labeled block is not needed, and a miss throws "Missing
    // required view with ID: llNoMsg" right away.
    LinearLayout llNoMsg = rootView.findViewById(R.id.ll_no_msg);
    if (llNoMsg == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("llNoMsg"));
    }

    // rootView must itself be a LinearLayout, or the cast throws ClassCastException.
    return new ModulelibNoMsgBinding((LinearLayout) rootView, llNoMsg);
  }
}
