/*
 * Wraps the view tree of R.layout.modulelib_dialog_message and holds direct references to five of
 * its views. Either inflate overload builds the tree and hands it to bind; bind can also be called
 * on a tree inflated elsewhere. bind looks up each required id in a fixed order and either returns
 * a new instance or throws, naming the first view it could not find. The constructor is private,
 * so instances come only from these static methods.
 */
package com.ys100.modulelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ys100.modulelib.R;

public final class ModulelibDialogMessageBinding implements ViewBinding {
  /**
   * Root of the tree given to bind; it is reached through getRoot, while the child views are
   * public final fields.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialogContent;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView left;

  @NonNull
  public final TextView right;

  @NonNull
  public final View viewPlay;

  private ModulelibDialogMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dialogContent, @NonNull TextView dialogTitle, @NonNull TextView left,
      @NonNull TextView right, @NonNull View viewPlay) {
    this.rootView = rootView;
    this.dialogContent = dialogContent;
    this.dialogTitle = dialogTitle;
    this.left = left;
    this.right = right;
    this.viewPlay = viewPlay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModulelibDialogMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not apply the root's layout_ attributes from XML until the
    // view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModulelibDialogMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, and attaching is
    // left to the explicit addView below, so the same root is returned either way.
    View root = inflater.inflate(R.layout.modulelib_dialog_message, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModulelibDialogMessageBinding bind(@NonNull View rootView) {
    int id;
    // Field name of the first view that could not be found
    String missingId;
    // missingId is set before each lookup, so breaking out of this block leaves the name of the
    // view that failed; if left and right are both absent, the message names left.
    missingId: {
      id = R.id.dialog_content;
      missingId = "dialogContent";
      TextView dialogContent = rootView.findViewById(id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      missingId = "dialogTitle";
      TextView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.left;
      missingId = "left";
      TextView left = rootView.findViewById(id);
      if (left == null) {
        break missingId;
      }

      id = R.id.right;
      missingId = "right";
      TextView right = rootView.findViewById(id);
      if (right == null) {
        break missingId;
      }

      id = R.id.view_play;
      missingId = "viewPlay";
      View viewPlay = rootView.findViewById(id);
      if (viewPlay == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so binding a view of another type throws
      // ClassCastException.
      return new ModulelibDialogMessageBinding((RelativeLayout) rootView, dialogContent,
          dialogTitle, left, right, viewPlay);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
