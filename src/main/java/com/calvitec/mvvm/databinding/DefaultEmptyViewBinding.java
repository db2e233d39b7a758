/*
 * Holds the views of the default_empty_view layout, whose root is a BaseConstraintLayout: an image
 * view, two text views and a guideline. Both inflate overloads end in bind. bind checks
 * emptyHintIv, emptyHintTv, emptyHintTv1 and guideline in that order, and constructs the holder
 * only if all four are found. Otherwise it throws naming the first missing id, so each of these
 * ids must stay in the layout.
 */
package com.calvitec.mvvm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.calvitec.mvvm.R;
import com.calvitec.mvvm.widget.BaseConstraintLayout;
import com.calvitec.mvvm.widget.BaseImageView;
import com.calvitec.mvvm.widget.BaseTextView;

public final class DefaultEmptyViewBinding implements ViewBinding {
  @NonNull
  private final BaseConstraintLayout rootView;

  @NonNull
  public final BaseImageView emptyHintIv;

  @NonNull
  public final BaseTextView emptyHintTv;

  @NonNull
  public final BaseTextView emptyHintTv1;

  /**
   * The guideline must exist in the layout even if callers never touch it, because bind treats its
   * absence as an error.
   */
  @NonNull
  public final Guideline guideline;

  private DefaultEmptyViewBinding(@NonNull BaseConstraintLayout rootView,
      @NonNull BaseImageView emptyHintIv, @NonNull BaseTextView emptyHintTv,
      @NonNull BaseTextView emptyHintTv1, @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.emptyHintIv = emptyHintIv;
    this.emptyHintTv = emptyHintTv;
    this.emptyHintTv1 = emptyHintTv1;
    this.guideline = guideline;
  }

  @Override
  @NonNull
  public BaseConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated without attaching it, then added to parent manually when asked. This
   * keeps the layout root as the value passed to bind. Passing a null parent with true fails at
   * addView.
   */
  @NonNull
  public static DefaultEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.default_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultEmptyViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.emptyHintIv;
      BaseImageView emptyHintIv = rootView.findViewById(id);
      if (emptyHintIv == null) {
        break missingId;
      }

      id = R.id.emptyHintTv;
      BaseTextView emptyHintTv = rootView.findViewById(id);
      if (emptyHintTv == null) {
        break missingId;
      }

      id = R.id.emptyHintTv1;
      BaseTextView emptyHintTv1 = rootView.findViewById(id);
      if (emptyHintTv1 == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      // If the root is some other view type, this cast throws ClassCastException even though all
      // four children were found.
      return new DefaultEmptyViewBinding((BaseConstraintLayout) rootView, emptyHintIv, emptyHintTv,
          emptyHintTv1, guideline);
    }
    // Example: if only guideline is missing, id equals R.id.guideline after three successful
    // lookups, and that name appears in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
