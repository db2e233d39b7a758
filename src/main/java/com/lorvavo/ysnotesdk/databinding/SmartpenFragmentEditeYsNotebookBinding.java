/*
 * Declares the typed handles for smartpen_fragment_edite_ys_notebook: an included toolbar binding,
 * a SmartPenDisplayView2, two ImageViews and a CheckColorButton. Static inflate overloads end in
 * DataBindingUtil.inflate with R.layout.smartpen_fragment_edite_ys_notebook, and bind overloads
 * cast the base bind result. A missing component is replaced with
 * DataBindingUtil.getDefaultComponent(). The concrete subclass provides the views and the nested
 * binding through the protected constructor.
 */
package com.lorvavo.ysnotesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.SmartPenDisplayView2;
import com.lorvavo.ysnotesdk.main.ui.widget.view.CheckColorButton;
import com.lorvavo.ysnotesdk.R;

/**
 * Binding for the smartpen_fragment_edite_ys_notebook layout: one field per view the code reaches.
 */
public abstract class SmartpenFragmentEditeYsNotebookBinding extends ViewDataBinding {
  /**
   * A nested binding for the included toolbar layout rather than a View; its own views are reached
   * through its fields.
   */
  @NonNull
  public final SmartpenIncludeToolBarFragmentBinding toolBar;

  /**
   * spView is a SmartPenDisplayView2.
   */
  @NonNull
  public final SmartPenDisplayView2 spView;

  @NonNull
  public final ImageView btnPen;

  @NonNull
  public final ImageView btnEraser;

  /**
   * btnColors is a CheckColorButton, while btnPen and btnEraser are plain ImageViews.
   */
  @NonNull
  public final CheckColorButton btnColors;

  /**
   * The fields are final and assigned once here; the argument order must match the parameter
   * order, because btnPen and btnEraser share a type and could be swapped without a compile error.
   */
  protected SmartpenFragmentEditeYsNotebookBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      SmartpenIncludeToolBarFragmentBinding toolBar,
      SmartPenDisplayView2 spView,
      ImageView btnPen,
      ImageView btnEraser,
      CheckColorButton btnColors) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolBar = toolBar;
    this.spView = spView;
    this.btnPen = btnPen;
    this.btnEraser = btnEraser;
    this.btnColors = btnColors;
  }

  @NonNull
  public static SmartpenFragmentEditeYsNotebookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenFragmentEditeYsNotebookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // root supplies layout params and becomes the parent only when attachToRoot is true.
    return DataBindingUtil.<SmartpenFragmentEditeYsNotebookBinding>inflate(inflater, R.layout.smartpen_fragment_edite_ys_notebook, root, attachToRoot, component);
  }

  @NonNull
  public static SmartpenFragmentEditeYsNotebookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartpenFragmentEditeYsNotebookBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    // Inflates with no parent, so the root has no parent layout params.
    return DataBindingUtil.<SmartpenFragmentEditeYsNotebookBinding>inflate(inflater, R.layout.smartpen_fragment_edite_ys_notebook, null, false, component);
  }

  public static SmartpenFragmentEditeYsNotebookBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SmartpenFragmentEditeYsNotebookBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast holds only for the root of an inflated smartpen_fragment_edite_ys_notebook.
    return (SmartpenFragmentEditeYsNotebookBinding)bind(component, view, R.layout.smartpen_fragment_edite_ys_notebook);
  }
}
