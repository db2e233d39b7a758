/*
 * Binds R.layout.modulelib_view_verify: a RelativeLayout root holding a SecurityEditText, a
 * LinearLayout and six TextViews numbered 0 to 5. Either inflate overload builds the tree and
 * hands it to bind. bind resolves the eight ids in a fixed order and returns an instance only when
 * every one is found; the first absent id stops the search and is named in the thrown exception.
 */
package com.ys100.modulelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ys100.modulelib.R;
import com.ys100.modulelib.view.SecurityEditText;

public final class ModulelibViewVerifyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the library's SecurityEditText, so the view with et_code must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SecurityEditText etCode;

  /**
   * The LinearLayout found by the id ll; it is only stored here and not used by this class.
   */
  @NonNull
  public final LinearLayout ll;

  /**
   * verify0 through verify5 are six separate fields, each matched to the id with the same digit,
   * verify_0 to verify_5.
   */
  @NonNull
  public final TextView verify0;

  @NonNull
  public final TextView verify1;

  @NonNull
  public final TextView verify2;

  @NonNull
  public final TextView verify3;

  @NonNull
  public final TextView verify4;

  @NonNull
  public final TextView verify5;

  private ModulelibViewVerifyBinding(@NonNull RelativeLayout rootView,
      @NonNull SecurityEditText etCode, @NonNull LinearLayout ll, @NonNull TextView verify0,
      @NonNull TextView verify1, @NonNull TextView verify2, @NonNull TextView verify3,
      @NonNull TextView verify4, @NonNull TextView verify5) {
    this.rootView = rootView;
    this.etCode = etCode;
    this.ll = ll;
    this.verify0 = verify0;
    this.verify1 = verify1;
    this.verify2 = verify2;
    this.verify3 = verify3;
    this.verify4 = verify4;
    this.verify5 = verify5;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModulelibViewVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached, with its XML layout params not yet applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModulelibViewVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.modulelib_view_verify, parent, false);
    // attachToParent set to true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModulelibViewVerifyBinding bind(@NonNull View rootView) {
    int id;
    // Field name of the first view that could not be found
    String missingId;
    // Order is et_code, ll, then verify_0 to verify_5; a layout holding only verify_0 to verify_3
    // fails with "Missing required view with ID: verify4".
    missingId: {
      id = R.id.et_code;
      missingId = "etCode";
      SecurityEditText etCode = rootView.findViewById(id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.ll;
      missingId = "ll";
      LinearLayout ll = rootView.findViewById(id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.verify_0;
      missingId = "verify0";
      TextView verify0 = rootView.findViewById(id);
      if (verify0 == null) {
        break missingId;
      }

      id = R.id.verify_1;
      missingId = "verify1";
      TextView verify1 = rootView.findViewById(id);
      if (verify1 == null) {
        break missingId;
      }

      id = R.id.verify_2;
      missingId = "verify2";
      TextView verify2 = rootView.findViewById(id);
      if (verify2 == null) {
        break missingId;
      }

      id = R.id.verify_3;
      missingId = "verify3";
      TextView verify3 = rootView.findViewById(id);
      if (verify3 == null) {
        break missingId;
      }

      id = R.id.verify_4;
      missingId = "verify4";
      TextView verify4 = rootView.findViewById(id);
      if (verify4 == null) {
        break missingId;
      }

      id = R.id.verify_5;
      missingId = "verify5";
      // findViewById searches the whole tree from rootView, so the digit views need not be inside
      // ll.
      TextView verify5 = rootView.findViewById(id);
      if (verify5 == null) {
        break missingId;
      }

      // All eight lookups have succeeded; the root must be a RelativeLayout for the cast.
      return new ModulelibViewVerifyBinding((RelativeLayout) rootView, etCode, ll, verify0, verify1,
          verify2, verify3, verify4, verify5);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
