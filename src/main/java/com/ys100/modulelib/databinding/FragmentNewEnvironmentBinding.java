/*
 * Wraps the fragment_new_environment layout and holds six typed child views under a
 * BaseLinearLayout root: a text button, a BaseEditText inside a BaseTextInputLayout, two image
 * views and a RecyclerView. Callers inflate through either overload or call bind on an existing
 * view. Bind resolves the children one by one and builds the holder only once every lookup
 * succeeds, so each public field is non-null for the holder's whole life.
 */
package com.ys100.modulelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calvitec.mvvm.widget.BaseEditText;
import com.calvitec.mvvm.widget.BaseImageView;
import com.calvitec.mvvm.widget.BaseLinearLayout;
import com.calvitec.mvvm.widget.BaseTextInputLayout;
import com.ys100.modulelib.R;

public final class FragmentNewEnvironmentBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it is given to BaseLinearLayout, so any other root
   * type fails with a ClassCastException.
   */
  @NonNull
  private final BaseLinearLayout rootView;

  @NonNull
  public final AppCompatTextView btOk;

  @NonNull
  public final BaseEditText etUrl;

  @NonNull
  public final BaseTextInputLayout inputLayout;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final BaseImageView ivHistory;

  @NonNull
  public final RecyclerView rcvHistory;

  private FragmentNewEnvironmentBinding(@NonNull BaseLinearLayout rootView,
      @NonNull AppCompatTextView btOk, @NonNull BaseEditText etUrl,
      @NonNull BaseTextInputLayout inputLayout, @NonNull AppCompatImageView ivClose,
      @NonNull BaseImageView ivHistory, @NonNull RecyclerView rcvHistory) {
    this.rootView = rootView;
    this.btOk = btOk;
    this.etUrl = etUrl;
    this.inputLayout = inputLayout;
    this.ivClose = ivClose;
    this.ivHistory = ivHistory;
    this.rcvHistory = rcvHistory;
  }

  @Override
  @NonNull
  public BaseLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewEnvironmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching; the root then has no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewEnvironmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to resolve layout parameters; attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_new_environment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewEnvironmentBinding bind(@NonNull View rootView) {
    int id;
    String idName;
    // The six lookups run in field order and stop at the first miss. Because idName is set before
    // each search, the message always names the missing view: if btOk, etUrl and inputLayout are
    // found but ivClose is not, the exception ends in "ivClose" and ivHistory and rcvHistory are
    // never looked up.
    missingId: {
      id = R.id.btOk;
      idName = "btOk";
      AppCompatTextView btOk = rootView.findViewById(id);
      if (btOk == null) {
        break missingId;
      }

      id = R.id.etUrl;
      idName = "etUrl";
      // The generic findViewById takes its type from the variable, so a view with this ID but a
      // different class fails with a ClassCastException instead of returning null.
      BaseEditText etUrl = rootView.findViewById(id);
      if (etUrl == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      idName = "inputLayout";
      BaseTextInputLayout inputLayout = rootView.findViewById(id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.ivClose;
      idName = "ivClose";
      AppCompatImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivHistory;
      idName = "ivHistory";
      BaseImageView ivHistory = rootView.findViewById(id);
      if (ivHistory == null) {
        break missingId;
      }

      id = R.id.rcvHistory;
      idName = "rcvHistory";
      RecyclerView rcvHistory = rootView.findViewById(id);
      if (rcvHistory == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null views.
      return new FragmentNewEnvironmentBinding((BaseLinearLayout) rootView, btOk, etUrl, inputLayout,
          ivClose, ivHistory, rcvHistory);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
