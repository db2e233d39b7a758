/*
 * Wraps the library_item_ybanner layout, whose root itself is the YBanner, and has no child views.
 * Both inflate overloads end in bind, which casts the given root after a null check.
 */
package com.calvitec.mvvm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvitec.library.banner.impl.ybanner.YBanner;
import com.calvitec.mvvm.R;

public final class LibraryItemYbannerBinding implements ViewBinding {
  @NonNull
  private final YBanner rootView;

  private LibraryItemYbannerBinding(@NonNull YBanner rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public YBanner getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryItemYbannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated detached and added by hand, so bind receives the YBanner root. A null
   * parent with attachToParent true fails at addView.
   */
  @NonNull
  public static LibraryItemYbannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.library_item_ybanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibraryItemYbannerBinding bind(@NonNull View rootView) {
    // With no child lookups, a null rootView is the only case this method reports itself.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type makes this cast throw ClassCastException.
    return new LibraryItemYbannerBinding((YBanner) rootView);
  }
}
