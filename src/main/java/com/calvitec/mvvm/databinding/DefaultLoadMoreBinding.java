/*
 * Holds the views of the default_load_more layout, whose root is a FrameLayout, as a progress bar
 * and a text view. Both inflate overloads delegate to bind. bind looks up the progress bar first
 * and then the text view, and returns a holder only when both exist. Otherwise it throws with the
 * resource name of the first id it failed to find.
 */
package com.calvitec.mvvm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import com.calvitec.mvvm.R;

public final class DefaultLoadMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentLoadingProgressBar mvvmDefaultLoadingViewPb;

  @NonNull
  public final TextView mvvmDefaultLoadingViewTv;

  private DefaultLoadMoreBinding(@NonNull FrameLayout rootView,
      @NonNull ContentLoadingProgressBar mvvmDefaultLoadingViewPb,
      @NonNull TextView mvvmDefaultLoadingViewTv) {
    this.rootView = rootView;
    this.mvvmDefaultLoadingViewPb = mvvmDefaultLoadingViewPb;
    this.mvvmDefaultLoadingViewTv = mvvmDefaultLoadingViewTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated unattached and added to parent separately, so bind sees the layout root.
   * A null parent combined with attachToParent true fails in addView.
   */
  @NonNull
  public static DefaultLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.default_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultLoadMoreBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.mvvmDefaultLoadingViewPb;
      ContentLoadingProgressBar mvvmDefaultLoadingViewPb = rootView.findViewById(id);
      if (mvvmDefaultLoadingViewPb == null) {
        break missingId;
      }

      id = R.id.mvvmDefaultLoadingViewTv;
      TextView mvvmDefaultLoadingViewTv = rootView.findViewById(id);
      if (mvvmDefaultLoadingViewTv == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout, or it throws ClassCastException.
      return new DefaultLoadMoreBinding((FrameLayout) rootView, mvvmDefaultLoadingViewPb,
          mvvmDefaultLoadingViewTv);
    }
    // Example: if the progress bar is found but the text view is not, id is
    // R.id.mvvmDefaultLoadingViewTv, and that name is what the NullPointerException reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
