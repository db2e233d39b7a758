/*
 * Wraps the fragment_environment_switch layout, giving typed access to its root BaseLinearLayout,
 * an AppCompatTextView, a RecyclerView and a Toolbar. Both inflate overloads go through bind,
 * which resolves each child by ID and either returns a fully populated instance or throws naming
 * the first child it could not find.
 */
package com.ys100.modulelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calvitec.mvvm.widget.BaseLinearLayout;
import com.ys100.modulelib.R;

public final class FragmentEnvironmentSwitchBinding implements ViewBinding {
  /**
   * Root of the bound tree, handed out by getRoot; the cast in bind requires the layout root to be
   * a BaseLinearLayout.
   */
  @NonNull
  private final BaseLinearLayout rootView;

  @NonNull
  public final AppCompatTextView btOk;

  @NonNull
  public final RecyclerView rcv;

  @NonNull
  public final Toolbar toolbar;

  private FragmentEnvironmentSwitchBinding(@NonNull BaseLinearLayout rootView,
      @NonNull AppCompatTextView btOk, @NonNull RecyclerView rcv, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btOk = btOk;
    this.rcv = rcv;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public BaseLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnvironmentSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnvironmentSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; the manual addView below does the attaching, which throws when
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_environment_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnvironmentSwitchBinding bind(@NonNull View rootView) {
    int id;
    String idName;
    // idName tracks the view being sought, so on a miss the break leaves it naming that view; with
    // btOk found and rcv absent, the exception reads "Missing required view with ID: rcv".
    missingId: {
      id = R.id.btOk;
      idName = "btOk";
      AppCompatTextView btOk = rootView.findViewById(id);
      if (btOk == null) {
        break missingId;
      }

      id = R.id.rcv;
      idName = "rcv";
      RecyclerView rcv = rootView.findViewById(id);
      if (rcv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      idName = "toolbar";
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentEnvironmentSwitchBinding((BaseLinearLayout) rootView, btOk, rcv, toolbar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
