/*
 * Holds the views of the activity_uncaught_exception layout, whose root must be a LinearLayout, as
 * the two buttons and the text view. Both inflate overloads end in bind. bind looks up each child
 * by id in a fixed order and builds the holder only when all three are found. Otherwise it throws,
 * naming the first id that was missing, so a layout edit that drops one of these ids fails at
 * binding time.
 */
package com.calvitec.mvvm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.calvitec.mvvm.R;

public final class ActivityUncaughtExceptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btReStart;

  @NonNull
  public final Button btSave;

  @NonNull
  public final AppCompatTextView tvInfo;

  private ActivityUncaughtExceptionBinding(@NonNull LinearLayout rootView,
      @NonNull Button btReStart, @NonNull Button btSave, @NonNull AppCompatTextView tvInfo) {
    this.rootView = rootView;
    this.btReStart = btReStart;
    this.btSave = btSave;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUncaughtExceptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false and then adds the root by hand, so bind always receives the
   * layout's own root, not the parent. parent must be non-null when attachToParent is true, or
   * addView fails.
   */
  @NonNull
  public static ActivityUncaughtExceptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_uncaught_exception, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUncaughtExceptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btReStart;
      Button btReStart = rootView.findViewById(id);
      if (btReStart == null) {
        break missingId;
      }

      id = R.id.btSave;
      Button btSave = rootView.findViewById(id);
      if (btSave == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      AppCompatTextView tvInfo = rootView.findViewById(id);
      if (tvInfo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityUncaughtExceptionBinding((LinearLayout) rootView, btReStart, btSave,
          tvInfo);
    }
    // Example: if btReStart is found but btSave is not, id still holds R.id.btSave, and its full
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
