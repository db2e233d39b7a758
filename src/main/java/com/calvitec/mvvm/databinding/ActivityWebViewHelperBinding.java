/*
 * Holds the views of the activity_web_view_helper layout, whose root is a SimpleSwitchView. The
 * root is also exposed as helperLoading. Both inflate overloads delegate to bind. bind searches
 * for four children in a fixed order: helperFab, helperPb, helperRootView, then helperWebView. It
 * builds the holder only when every search succeeds. Otherwise it throws with the resource name of
 * the first id not found.
 */
package com.calvitec.mvvm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calvitec.mvvm.R;
import com.calvitec.mvvm.view.SimpleSwitchView;
import com.calvitec.mvvm.widget.BaseLinearLayout;
import com.calvitec.mvvm.widget.BaseWebView;

public final class ActivityWebViewHelperBinding implements ViewBinding {
  @NonNull
  private final SimpleSwitchView rootView;

  @NonNull
  public final FloatingActionButton helperFab;

  /**
   * This is the same object that getRoot returns, because bind assigns the root view here instead
   * of searching for a child.
   */
  @NonNull
  public final SimpleSwitchView helperLoading;

  @NonNull
  public final ContentLoadingProgressBar helperPb;

  @NonNull
  public final BaseLinearLayout helperRootView;

  @NonNull
  public final BaseWebView helperWebView;

  private ActivityWebViewHelperBinding(@NonNull SimpleSwitchView rootView,
      @NonNull FloatingActionButton helperFab, @NonNull SimpleSwitchView helperLoading,
      @NonNull ContentLoadingProgressBar helperPb, @NonNull BaseLinearLayout helperRootView,
      @NonNull BaseWebView helperWebView) {
    this.rootView = rootView;
    this.helperFab = helperFab;
    this.helperLoading = helperLoading;
    this.helperPb = helperPb;
    this.helperRootView = helperRootView;
    this.helperWebView = helperWebView;
  }

  @Override
  @NonNull
  public SimpleSwitchView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewHelperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated detached and then added by hand, so bind gets the inflated root rather
   * than parent. A null parent with attachToParent true makes addView fail.
   */
  @NonNull
  public static ActivityWebViewHelperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_web_view_helper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewHelperBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.helperFab;
      FloatingActionButton helperFab = rootView.findViewById(id);
      if (helperFab == null) {
        break missingId;
      }

      // There is no lookup and no null check here. If the root is not a SimpleSwitchView, this
      // cast throws ClassCastException before helperPb is searched.
      SimpleSwitchView helperLoading = (SimpleSwitchView) rootView;

      id = R.id.helperPb;
      ContentLoadingProgressBar helperPb = rootView.findViewById(id);
      if (helperPb == null) {
        break missingId;
      }

      id = R.id.helperRootView;
      BaseLinearLayout helperRootView = rootView.findViewById(id);
      if (helperRootView == null) {
        break missingId;
      }

      id = R.id.helperWebView;
      BaseWebView helperWebView = rootView.findViewById(id);
      if (helperWebView == null) {
        break missingId;
      }

      // The second cast is of the same root, and it has already succeeded at helperLoading.
      return new ActivityWebViewHelperBinding((SimpleSwitchView) rootView, helperFab, helperLoading,
          helperPb, helperRootView, helperWebView);
    }
    // Example: if helperFab and helperPb are present but helperRootView is absent, id holds
    // R.id.helperRootView when the block is left. helperWebView is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
