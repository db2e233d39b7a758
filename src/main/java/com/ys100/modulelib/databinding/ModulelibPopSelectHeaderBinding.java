/*
 * Binds R.layout.modulelib_pop_select_header, whose LinearLayout root holds six required
 * TextViews. The inflate overloads create the tree and defer to bind. bind looks up the views in
 * the order tv_mg, tv_rb, tv_zgam, tv_zgdl, tv_zgdw, tv_zgxg and builds the instance only when all
 * six are present. The first absent id ends the search, and its field name is reported in the
 * thrown exception.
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

public final class ModulelibPopSelectHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The six TextView fields are assigned once in the constructor from the lookups in bind and
   * cannot be reassigned.
   */
  @NonNull
  public final TextView tvMg;

  @NonNull
  public final TextView tvRb;

  @NonNull
  public final TextView tvZgam;

  @NonNull
  public final TextView tvZgdl;

  @NonNull
  public final TextView tvZgdw;

  @NonNull
  public final TextView tvZgxg;

  private ModulelibPopSelectHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMg,
      @NonNull TextView tvRb, @NonNull TextView tvZgam, @NonNull TextView tvZgdl,
      @NonNull TextView tvZgdw, @NonNull TextView tvZgxg) {
    this.rootView = rootView;
    this.tvMg = tvMg;
    this.tvRb = tvRb;
    this.tvZgam = tvZgam;
    this.tvZgdl = tvZgdl;
    this.tvZgdw = tvZgdw;
    this.tvZgxg = tvZgxg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModulelibPopSelectHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so nothing is added to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModulelibPopSelectHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; it is attached by the addView below when
    // requested, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.modulelib_pop_select_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModulelibPopSelectHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Field name of the first view that could not be found
    String missingId;
    // Lookups stop at the first null, so only one name is reported even if several ids are absent;
    // with tv_zgdl and tv_zgxg both missing, the message names tvZgdl.
    missingId: {
      id = R.id.tv_mg;
      missingId = "tvMg";
      // findViewById searches rootView and its descendants, so a matching id anywhere in the tree
      // satisfies the lookup.
      TextView tvMg = rootView.findViewById(id);
      if (tvMg == null) {
        break missingId;
      }

      id = R.id.tv_rb;
      missingId = "tvRb";
      TextView tvRb = rootView.findViewById(id);
      if (tvRb == null) {
        break missingId;
      }

      id = R.id.tv_zgam;
      missingId = "tvZgam";
      TextView tvZgam = rootView.findViewById(id);
      if (tvZgam == null) {
        break missingId;
      }

      id = R.id.tv_zgdl;
      missingId = "tvZgdl";
      TextView tvZgdl = rootView.findViewById(id);
      if (tvZgdl == null) {
        break missingId;
      }

      id = R.id.tv_zgdw;
      missingId = "tvZgdw";
      TextView tvZgdw = rootView.findViewById(id);
      if (tvZgdw == null) {
        break missingId;
      }

      id = R.id.tv_zgxg;
      missingId = "tvZgxg";
      TextView tvZgxg = rootView.findViewById(id);
      if (tvZgxg == null) {
        break missingId;
      }

      // Reached only after all six views were found; the root must be a LinearLayout for the cast.
      return new ModulelibPopSelectHeaderBinding((LinearLayout) rootView, tvMg, tvRb, tvZgam,
          tvZgdl, tvZgdw, tvZgxg);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
