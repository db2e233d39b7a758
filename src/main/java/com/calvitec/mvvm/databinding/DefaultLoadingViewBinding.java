/*
 * Holds the views of the default_loading_view layout: a BaseLinearLayout root and one required
 * message text view. Both inflate overloads delegate to bind. bind returns a holder when the text
 * view is found and otherwise throws, naming its id.
 */
package com.calvitec.mvvm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvitec.mvvm.R;
import com.calvitec.mvvm.widget.BaseLinearLayout;

public final class DefaultLoadingViewBinding implements ViewBinding {
  @NonNull
  private final BaseLinearLayout rootView;

  @NonNull
  public final TextView loadingMessageTv;

  private DefaultLoadingViewBinding(@NonNull BaseLinearLayout rootView,
      @NonNull TextView loadingMessageTv) {
    this.rootView = rootView;
    this.loadingMessageTv = loadingMessageTv;
  }

  @Override
  @NonNull
  public BaseLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultLoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated unattached and added to parent by hand, so bind gets the layout's root.
   * Passing attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static DefaultLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.default_loading_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultLoadingViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.loadingMessageTv;
      TextView loadingMessageTv = rootView.findViewById(id);
      if (loadingMessageTv == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout root is not a BaseLinearLayout.
      return new DefaultLoadingViewBinding((BaseLinearLayout) rootView, loadingMessageTv);
    }
    // There is only one lookup, so this path always reports R.id.loadingMessageTv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
