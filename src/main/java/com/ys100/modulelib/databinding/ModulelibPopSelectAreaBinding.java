/*
 * Binds R.layout.modulelib_pop_select_area: either inflate overload builds the tree and passes it
 * to bind. bind resolves an IndexBar, an ImageView, a RecyclerView and a plain View by id, in that
 * order. It stops at the first id it cannot find and throws with that field's name; otherwise it
 * stores the four views in public final fields next to the LinearLayout root.
 */
package com.ys100.modulelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ys100.modulelib.R;
import com.ys100.modulelib.indexlib.widget.IndexBar;

public final class ModulelibPopSelectAreaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IndexBar indexBar;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rcView;

  /**
   * Typed as a plain View, so a widget of any type carrying view_empty satisfies the lookup.
   */
  @NonNull
  public final View viewEmpty;

  private ModulelibPopSelectAreaBinding(@NonNull LinearLayout rootView,
      @NonNull IndexBar indexBar, @NonNull ImageView ivClose, @NonNull RecyclerView rcView,
      @NonNull View viewEmpty) {
    this.rootView = rootView;
    this.indexBar = indexBar;
    this.ivClose = ivClose;
    this.rcView = rcView;
    this.viewEmpty = viewEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModulelibPopSelectAreaBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and no attachment, so the root's XML layout
    // params take effect only once a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModulelibPopSelectAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.modulelib_pop_select_area, parent, false);
    // Attaching needs a non-null parent; with null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModulelibPopSelectAreaBinding bind(@NonNull View rootView) {
    int id;
    // Field name of the first view that could not be found
    String missingId;
    // missingId names the field about to be looked up, so after a break it identifies the failed
    // view; if iv_close and rc_view are both missing, the message reads "Missing required view
    // with ID: ivClose".
    missingId: {
      id = R.id.indexBar;
      missingId = "indexBar";
      IndexBar indexBar = rootView.findViewById(id);
      if (indexBar == null) {
        break missingId;
      }

      id = R.id.iv_close;
      missingId = "ivClose";
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rc_view;
      missingId = "rcView";
      RecyclerView rcView = rootView.findViewById(id);
      if (rcView == null) {
        break missingId;
      }

      id = R.id.view_empty;
      missingId = "viewEmpty";
      View viewEmpty = rootView.findViewById(id);
      if (viewEmpty == null) {
        break missingId;
      }

      // All four lookups succeeded here; the cast still needs the root to be a LinearLayout.
      return new ModulelibPopSelectAreaBinding((LinearLayout) rootView, indexBar, ivClose, rcView,
          viewEmpty);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
