/*
 * Binds a smartpen_activity_edite_ys_notebook2 tree in which the root is the only view kept.
 * mapBindings fills one slot with the root, which becomes frame. The constructor then clears that
 * view's tag, stores the binding on it and asks for a first pass. Each rebind pass has nothing to
 * update, so the flag only moves between set and clear.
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
 * smartpen_activity_edite_ys_notebook2: no variables and no expressions, so one dirty bit is all the binding tracks.
 */
public class SmartpenActivityEditeYsNotebook2BindingImpl extends SmartpenActivityEditeYsNotebook2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both tables are null because there are no includes and no child views with ids to
        // collect; the single slot holds the root.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public SmartpenActivityEditeYsNotebook2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private SmartpenActivityEditeYsNotebook2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            );
        // Clears the tags mapBindings used to find the views.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Marks work as pending, so hasPendingBindings reports true until the scheduled pass
            // clears the flag.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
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
            // Clearing the flag under the lock pairs with the locked check in hasPendingBindings.
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set, then the constructor's invalidateAll narrows it to the one bit in
     * use.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
