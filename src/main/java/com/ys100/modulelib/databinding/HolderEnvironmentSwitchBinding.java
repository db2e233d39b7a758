/*
 * Wraps the holder_environment_switch layout, whose root is a FrameLayout, and exposes four child
 * views as typed fields. Both inflate overloads funnel into bind, which looks up each child by ID
 * and throws a NullPointerException naming the first one that is absent, so a built holder always
 * has every field set.
 */
package com.ys100.modulelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.calvitec.mvvm.widget.BaseImageView;
import com.ys100.modulelib.R;

public final class HolderEnvironmentSwitchBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to FrameLayout, so a layout with a different
   * root type fails there.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView cb;

  @NonNull
  public final BaseImageView tvDelete;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvUrl;

  private HolderEnvironmentSwitchBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView cb, @NonNull BaseImageView tvDelete,
      @NonNull AppCompatTextView tvName, @NonNull AppCompatTextView tvUrl) {
    this.rootView = rootView;
    this.cb = cb;
    this.tvDelete = tvDelete;
    this.tvName = tvName;
    this.tvUrl = tvUrl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HolderEnvironmentSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root with no container-derived layout parameters and
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HolderEnvironmentSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false so this class controls attaching; addView then runs only on request
    // and throws if parent is null.
    View root = inflater.inflate(R.layout.holder_environment_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HolderEnvironmentSwitchBinding bind(@NonNull View rootView) {
    int id;
    String idName;
    // Each step records the ID name before its lookup and breaks out on null, which leaves idName
    // naming the failed view. If the first two views are found but tvName is missing, the message
    // ends in "tvName" and tvUrl is never searched.
    missingId: {
      id = R.id.cb;
      idName = "cb";
      AppCompatImageView cb = rootView.findViewById(id);
      if (cb == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      idName = "tvDelete";
      BaseImageView tvDelete = rootView.findViewById(id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvName;
      idName = "tvName";
      AppCompatTextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvUrl;
      idName = "tvUrl";
      AppCompatTextView tvUrl = rootView.findViewById(id);
      if (tvUrl == null) {
        break missingId;
      }

      // All four lookups succeeded by this point, matching the NonNull fields.
      return new HolderEnvironmentSwitchBinding((FrameLayout) rootView, cb, tvDelete, tvName,
          tvUrl);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
