/*
 * Fills the smartpen_get_text_activity binding from a three-slot array: slot 1 holds the toolbar
 * include binding and slot 2 the text view. Construction links the include as a child, tags the
 * root with this binding and calls invalidateAll. That sets the single dirty bit, invalidates the
 * include and schedules a rebind. executeBindings clears the bit and hands the pass on to the
 * include.
 */
package com.lorvavo.ysnotesdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.R;

/**
 * smartpen_get_text_activity: no variables and no expressions, so one dirty bit is all the binding tracks (and the included bindings are rebound with it).
 */
public class SmartpenGetTextActivityBindingImpl extends SmartpenGetTextActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, slot 1 the Toolbar-based include binding found under it, and slot 2
        // the text view by id. The 3 here must match the count given to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[] {"smartpen_include_tool_bar"},
            new int[] {1},
            new int[] {R.layout.smartpen_include_tool_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvGetText, 2);
    }

    public SmartpenGetTextActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SmartpenGetTextActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (SmartpenIncludeToolBarBinding) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags mapBindings used to find the views.
        ((View) bindings[0]).setTag(null);
        setContainedBinding(this.toolBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Dirty state in the include alone is enough to report pending work.
        if (toolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the include's pending bindings after clearing this bit, so a single
        // executePendingBindings on this binding covers both.
        executeBindingsOn(toolBar);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
