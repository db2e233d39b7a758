/*
 * Wraps R.layout.modulelib_pop_select_item, a LinearLayout root with one required TextView,
 * tvCity, found by id in bind after either inflate overload builds the tree.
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

public final class ModulelibPopSelectItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCity;

  private ModulelibPopSelectItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCity) {
    this.rootView = rootView;
    this.tvCity = tvCity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModulelibPopSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout params are not applied at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModulelibPopSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.modulelib_pop_select_item, parent, false);
    // attachToParent set to true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModulelibPopSelectItemBinding bind(@NonNull View rootView) {
    // A single lookup needs no labeled block; a miss throws "Missing required view with ID:
    // tvCity".
    TextView tvCity = rootView.findViewById(R.id.tv_city);
    if (tvCity == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("tvCity"));
    }

    // The cast throws ClassCastException if rootView is not a LinearLayout.
    return new ModulelibPopSelectItemBinding((LinearLayout) rootView, tvCity);
  }
}
